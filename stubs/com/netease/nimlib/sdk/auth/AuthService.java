// Stand-in for the NIM SDK's com.netease.nimlib.sdk.auth.AuthService: login succeeds with the account it is given
// (there is no server to check the token), which becomes the sender of the messages the app sends.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;

public class AuthService {

    AuthService() {
    }

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount())) {
            return InvocationFuture.failure(302);
        }
        NIMClient.setCurrentAccount(info.getAccount());
        return InvocationFuture.success(info);
    }
}
