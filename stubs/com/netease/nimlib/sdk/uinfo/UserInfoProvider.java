// Stand-in for the NIM SDK's com.netease.nimlib.sdk.uinfo.UserInfoProvider: the app's source of display names,
// which the stand-in uses for notification titles.
package com.netease.nimlib.sdk.uinfo;

public interface UserInfoProvider {
    String getDisplayName(String account);
}
