// Stand-in for the NIM SDK's IMMessageFilter (in the package the app imports it from): received messages it
// ignores are dropped by the stand-in MsgService.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface IMMessageFilter {
    boolean shouldIgnore(IMMessage message);
}
