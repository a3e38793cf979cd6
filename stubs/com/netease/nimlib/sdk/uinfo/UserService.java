// Stand-in for the NIM SDK's com.netease.nimlib.sdk.uinfo.UserService: profiles kept in memory; the app updates
// the logged-in account's own name and avatar.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

public class UserService {

    private final Map<String, NimUserInfo> users = new HashMap<>();

    UserService() {
    }

    public synchronized InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        String account = NIMClient.getCurrentAccount();
        if (account == null) {
            return InvocationFuture.failure(1000);
        }
        NimUserInfo info = users.get(account);
        if (info == null) {
            info = new NimUserInfo(account);
            users.put(account, info);
        }
        for (Map.Entry<UserInfoFieldEnum, Object> field : fields.entrySet()) {
            String value = field.getValue() == null ? null : field.getValue().toString();
            if (field.getKey() == UserInfoFieldEnum.Name) {
                info.setName(value);
            } else if (field.getKey() == UserInfoFieldEnum.AVATAR) {
                info.setAvatar(value);
            }
        }
        return InvocationFuture.success(null);
    }

    /**
     * Gives null for any account whose info was not set through updateUserInfo in this process,
     * whereas the SDK reads its local cache of profiles fetched from the server, including those
     * of other accounts.
     */
    public synchronized NimUserInfo getUserInfo(String account) {
        return users.get(account);
    }
}
