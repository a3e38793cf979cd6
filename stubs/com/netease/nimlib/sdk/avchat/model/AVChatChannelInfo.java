// Stand-in for the NIM SDK's com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo: a call room that was created.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatChannelInfo {
    private final String channelName;

    public AVChatChannelInfo(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }
}
