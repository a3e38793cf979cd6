/*
 * Shows a conversation list screen. onCreate places a ConversationListFragment in the message
 * container. A chat message listener is registered in onResume and removed in onStop, and it
 * refreshes that fragment when messages arrive. Each ordinary received message is also passed to
 * the demo helper's notifier before the refresh.
 */
package com.fentavik.activity.message;

import android.os.Bundle;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.fragment.ConversationListFragment;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;

import java.util.List;

public class MessageActivity extends SideTransitionBaseActivity {

    private ConversationListFragment conversationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleBar(R.string.message, R.layout.message_activity, true, R.id.message_container);
        conversationFragment = new ConversationListFragment();
        // Forwards the launching intent's extras as the fragment's arguments; if the intent
        // carried none, getExtras returns null and the fragment gets no arguments.
        conversationFragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets the add go through after the activity state was saved,
        // instead of throwing IllegalStateException.
        getSupportFragmentManager().beginTransaction().add(R.id.message_container, conversationFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    /**
     * Only the received and command-message callbacks do anything; the read, delivered, changed
     * and recalled callbacks are left empty.
     */
    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                DemoHelper.getInstance().getNotifier().onNewMsg(message);
            }
            refreshConversations();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            refreshConversations();
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messageList) {
        }
    };

    private void refreshConversations() {
        // Posts the refresh to the main thread, whatever thread ran the listener callback, because
        // the fragment's views may only be touched there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (conversationFragment != null) {
                    conversationFragment.refresh();
                }
            }
        });
    }
}
