// Stand-in for com.hyphenate.easeui.fragment.EaseChatFragment (the app's EaseUI copy, not served): a
// support Fragment built in code that shows the in-memory messages with the account given as the
// "userId" argument, marks them read, and updates when new ones arrive. Back closes the activity.
package com.hyphenate.easeui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike EaseUI's chat fragment, this one has no input bar and no layout resource. It lists each
 * message as a plain "sender: text" line in a ListView, and it rebuilds the whole list on every
 * resume and on every received message.
 */
public class EaseChatFragment extends Fragment {

    protected Activity activity;
    protected String toChatUsername;
    protected ListView messageListView;
    private ArrayAdapter<String> adapter;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Bundle args = getArguments();
        toChatUsername = args == null ? null : args.getString("userId");
        messageListView = new ListView(context);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        messageListView.setAdapter(adapter);
        return messageListView;
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refreshMessages();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    private void refreshMessages() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                adapter.add(message.getFrom() + ": " + message.getText());
            }
            conversation.markAllMessagesAsRead();
        }
    }

    /** 返回键：关闭聊天页面 */
    public void onBackPressed() {
        if (activity != null) {
            activity.finish();
        }
    }

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            Activity a = getActivity();
            if (a == null) {
                return;
            }
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshMessages();
                }
            });
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }
    };
}
