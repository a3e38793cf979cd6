/*
 * After registration and login, passes the login info on to UserInfoUtils to be stored.
 */
package com.velmetia.middleplugin.utils;

import com.ky.syntask.protocol.data.LoginResponse;

/**
 * 注册并登录成功后保存登录信息
 */
public class SessionSaver {

    public static void save(LoginResponse.LoginInfo loginInfo) {
        UserInfoUtils.saveUserInfo(loginInfo);
    }
}
