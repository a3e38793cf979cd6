/*
 * Stores or clears the logged-in user by setting UserSession's login info; clearing passes null,
 * so a null login info stands for no user.
 */
package com.velmetia.middleplugin.utils;

import com.ky.syntask.protocol.data.LoginResponse;
import com.ky.syntask.utils.UserSession;

/**
 * 登录用户信息的保存与清除
 */
public class UserInfoUtils {

    /**
     * 登录成功后保存用户信息
     */
    public static void saveUserInfo(LoginResponse.LoginInfo loginInfo) {
        UserSession.setLoginInfo(loginInfo);
    }

    /**
     * 退出登录或注销帐号时清除用户信息
     */
    public static void clearUserInfo() {
        UserSession.setLoginInfo(null);
    }
}
