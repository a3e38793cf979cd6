// Stand-in for the NIM SDK's com.netease.nimlib.sdk.msg.constant.SessionTypeEnum: a one-to-one or a team session.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P,
    Team
}
