// Stand-in for the NIM SDK's com.netease.nimlib.sdk.msg.constant.MsgStatusEnum: whether a message went out.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending,
    success,
    fail
}
