// Stand-in for com.hyphenate.chat.EMClient (Easemob IM SDK, not served in the form the app calls):
// a plain stand-in that hands out the in-memory chat and conference managers. It never logs in or
// connects to a server, so there is no current user.
package com.hyphenate.chat;

public class EMClient {

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMConferenceManager conferenceManager = new EMConferenceManager();

    public static EMClient getInstance() {
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMConferenceManager conferenceManager() {
        return conferenceManager;
    }

    /** 当前登录的账号；没有登录时为 null */
    public String getCurrentUser() {
        return null;
    }

    /** 是否连接着服务器 */
    public boolean isConnected() {
        return false;
    }
}
