/*
 * Plain mutable holder of a card message's title and content, exposed to the IM SDK through its
 * attachment interface; both fields stay null until they are set.
 */
package com.velmetia.middleplugin.nim.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 名片消息的附件：标题是发名片的人，内容是随名片发出的话
 */
public class CardAttachment implements MsgAttachment {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
