// Stand-in for the NIM SDK's com.netease.nimlib.sdk.msg.model.BroadcastMessage: a message to every user of the app.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class BroadcastMessage implements Serializable {
    private final String content;

    public BroadcastMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
