// Stand-in for the NIM SDK's com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum: the profile fields the app updates.
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    Name,
    AVATAR
}
