// Stand-in for the NIM SDK's com.netease.nimlib.sdk.msg.constant.AttachStatusEnum: where an attachment's file stands.
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def,
    transferring,
    transferred,
    fail
}
