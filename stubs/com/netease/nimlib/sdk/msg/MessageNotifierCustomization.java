// Stand-in for the NIM SDK's com.netease.nimlib.sdk.msg.MessageNotifierCustomization: lets the app word the
// status-bar notification of a new message (null keeps the stand-in's own text).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MessageNotifierCustomization {
    String makeNotifyContent(String nick, IMMessage message);

    String makeTicker(String nick, IMMessage message);

    String makeRevokeMsgTip(String revokeAccount, IMMessage item);
}
