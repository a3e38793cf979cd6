// Stand-in for AVChatKit's com.netease.nim.avchatkit.AVChatProfile: whether a one-to-one call is running, and with whom.
package com.netease.nim.avchatkit;

public class AVChatProfile {

    private static final AVChatProfile INSTANCE = new AVChatProfile();
    private boolean isAVChatting;
    private String callTitle;

    public static AVChatProfile getInstance() {
        return INSTANCE;
    }

    public boolean isAVChatting() {
        return isAVChatting;
    }

    public void setAVChatting(boolean chatting) {
        isAVChatting = chatting;
    }

    public String getCallTitle() {
        return callTitle;
    }

    public void setCallTitle(String callTitle) {
        this.callTitle = callTitle;
    }
}
