// Stand-in for the NIM SDK's com.netease.nimlib.sdk.msg.model.RecentContact: a session in the recent list,
// with its last message and the count of received messages not yet read.
package com.netease.nimlib.sdk.msg.model;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * A class built directly here, unlike the SDK's RecentContact interface; content and time come
 * from the stored last message, giving an empty string and 0 without one.
 */
public class RecentContact {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private IMMessage lastMessage;
    private int unreadCount;

    public RecentContact(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /** 最后一条消息的文字；没有文字的附件消息按通知栏文案显示 */
    public String getContent() {
        if (lastMessage == null) {
            return "";
        }
        if (TextUtils.isEmpty(lastMessage.getContent()) && lastMessage.getAttachment() != null) {
            NimStrings strings = NIMClient.getStrings();
            return lastMessage.getAttachment() instanceof FileAttachment
                    ? strings.status_bar_file_message : strings.status_bar_custom_message;
        }
        return lastMessage.getContent();
    }

    public long getTime() {
        return lastMessage == null ? 0 : lastMessage.getTime();
    }

    public void setLastMessage(IMMessage lastMessage) {
        this.lastMessage = lastMessage;
    }
}
