/*
 * Login reply whose data adds a token field to the fields inherited from LoginInfo.
 */
package com.ky.syntask.protocol.data;

/**
 * 登录、注册、绑定手机的返回
 */
public class LoginResponse extends BaseResponse {

    /**
     * 登录用户信息：字段同 middleplugin 的 LoginInfo，另加云信登录用的 token
     */
    public static class LoginInfo extends com.velmetia.middleplugin.utils.LoginInfo {
        public String token;
    }

    public LoginInfo data;
}
