// Stand-in for the NIM SDK's com.netease.nimlib.sdk.avchat.model.AVChatAttachment: the record of a call in a session.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class AVChatAttachment implements MsgAttachment {
}
