// Stand-in for the NIM SDK's com.netease.nimlib.sdk.team.constant.TeamTypeEnum: a normal or an advanced team.
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum {
    Normal,
    Advanced
}
