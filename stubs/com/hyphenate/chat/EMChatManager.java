// Stand-in for com.hyphenate.chat.EMChatManager (Easemob IM SDK, not served in the form the app
// calls): keeps the conversations in memory. Received messages come in through receiveMessages()
// (called by a run or a test, as the server would deliver them); each is stored in the conversation
// with its sender and then reported to the registered message listeners.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** 所有会话，key 为对方账号 */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    /** 与某账号的会话，没有时为 null */
    public synchronized EMConversation getConversation(String username) {
        return conversations.get(username);
    }

    /** 收到消息：存入与发送者的会话（未读），再通知监听者 */
    public void receiveMessages(List<EMMessage> messages) {
        synchronized (this) {
            for (EMMessage message : messages) {
                EMConversation conversation = conversations.get(message.getFrom());
                if (conversation == null) {
                    conversation = new EMConversation(message.getFrom());
                    conversations.put(message.getFrom(), conversation);
                }
                conversation.addMessage(message, true);
            }
        }
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(new ArrayList<EMMessage>(messages));
        }
    }
}
