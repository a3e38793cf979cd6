// Stand-in for the NIM SDK's com.netease.nimlib.sdk.msg.attachment.MsgAttachment: what a custom or file message carries.
// The stand-in keeps messages in memory, so an attachment travels as the object itself.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
}
