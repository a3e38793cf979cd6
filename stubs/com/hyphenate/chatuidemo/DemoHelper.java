// Stand-in for com.hyphenate.chatuidemo.DemoHelper (Easemob demo app class, not in the tree): hands
// out the new-message notifier. Nothing gives it a context, so the notifier only logs each message.
package com.hyphenate.chatuidemo;

import android.util.Log;

import com.hyphenate.chat.EMMessage;

public class DemoHelper {

    private static final DemoHelper instance = new DemoHelper();

    private final Notifier notifier = new Notifier();

    public static DemoHelper getInstance() {
        return instance;
    }

    public Notifier getNotifier() {
        return notifier;
    }

    /** 新消息提醒 */
    public static class Notifier {
        public void onNewMsg(EMMessage message) {
            Log.d("DemoHelper", "new message from " + message.getFrom());
        }
    }
}
