// Stand-in for the NIM SDK's com.netease.nimlib.sdk.team.constant.TeamFieldEnum: fields of a team.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name,
    ICON
}
