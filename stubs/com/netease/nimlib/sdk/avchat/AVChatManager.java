// Stand-in for the NIM SDK's com.netease.nimlib.sdk.avchat.AVChatManager (a call engine): createRoom reserves a
// room name in memory; a name already taken fails.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;

import java.util.HashSet;
import java.util.Set;

public class AVChatManager {

    private static final AVChatManager INSTANCE = new AVChatManager();
    private final Set<String> rooms = new HashSet<>();

    private AVChatManager() {
    }

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public void createRoom(String roomName, String extraMessage, AVChatCallback<AVChatChannelInfo> callback) {
        boolean created;
        synchronized (rooms) {
            created = roomName != null && rooms.add(roomName);
        }
        if (callback == null) {
            return;
        }
        if (created) {
            callback.onSuccess(new AVChatChannelInfo(roomName));
        } else {
            callback.onFailed(417);
        }
    }
}
