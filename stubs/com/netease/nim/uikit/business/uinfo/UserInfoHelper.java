// Stand-in for NIM UIKit's com.netease.nim.uikit.business.uinfo.UserInfoHelper: an account's display name, from
// the user-info provider the app gave the SDK (the account itself otherwise).
package com.netease.nim.uikit.business.uinfo;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class UserInfoHelper {

    public static String getUserDisplayName(String account) {
        UserInfoProvider provider = NIMClient.getOptions().userInfoProvider;
        String name = provider == null ? null : provider.getDisplayName(account);
        return name == null ? account : name;
    }
}
