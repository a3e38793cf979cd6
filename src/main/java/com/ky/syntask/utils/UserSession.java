/*
 * Keeps the logged-in user's LoginInfo and the chosen channel as Gson JSON in a private
 * SharedPreferences file. Each one is read from disk lazily, once, and then served from a static
 * field. Setters update the field, mark it loaded and write through, so later reads stay in
 * memory. Field getters return "" instead of null when nothing is stored. The many alias methods
 * route to a few real accessors.
 */
package com.ky.syntask.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fentavik.protocol.data.DuliAppResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ky.syntask.protocol.data.LoginResponse;

/**
 * 当前登录用户与所选频道，保存在 SharedPreferences 中（JSON），读一次后缓存在内存。
 * hasLoginInfo、isLogin、isLoggedIn 读的是同一个登录状态：有登录信息且 userId 不为空。
 */
public class UserSession {

    private static final String PREFS_NAME = "ky_user_session";
    private static final String KEY_LOGIN_INFO = "loginInfo";
    private static final String KEY_CHANNEL = "channel";

    private static LoginResponse.LoginInfo loginInfo;
    /**
     * Kept apart from loginInfo being null: true with a null loginInfo means nobody is logged in,
     * and the file is not read again on each call.
     */
    private static boolean loginLoaded = false;

    private static DuliAppResponse.DuliApp channel;
    private static boolean channelLoaded = false;

    private static SharedPreferences prefs() {
        return AppContext.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key, an empty string and unparsable JSON all return null, the same as nothing
     * stored.
     */
    private static <T> T read(String key, Class<T> cls) {
        String json = prefs().getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private static void write(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // A null value removes the key, so logging out leaves no old JSON to load on the next
        // launch.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, new Gson().toJson(value));
        }
        editor.apply();
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }

    // ---------- 登录信息 ----------

    public static synchronized LoginResponse.LoginInfo getLoginInfo() {
        // Synchronized so concurrent first callers trigger a single read.
        if (!loginLoaded) {
            loginInfo = read(KEY_LOGIN_INFO, LoginResponse.LoginInfo.class);
            loginLoaded = true;
        }
        return loginInfo;
    }

    public static LoginResponse.LoginInfo getUserInfo() {
        return getLoginInfo();
    }

    /**
     * 保存登录信息；null 表示退出登录
     */
    public static synchronized void setLoginInfo(LoginResponse.LoginInfo info) {
        // The cache is set before the asynchronous write, so readers see the new value at once.
        loginInfo = info;
        loginLoaded = true;
        write(KEY_LOGIN_INFO, info);
    }

    public static void setUserInfo(LoginResponse.LoginInfo info) {
        setLoginInfo(info);
    }

    public static boolean hasLoginInfo() {
        LoginResponse.LoginInfo info = getLoginInfo();
        // A stored LoginInfo with an empty userId counts as logged out.
        return info != null && !TextUtils.isEmpty(info.userId);
    }

    public static boolean isLogin() {
        return hasLoginInfo();
    }

    public static boolean isLoggedIn() {
        return hasLoginInfo();
    }

    /**
     * 是否已实名认证
     */
    public static boolean isAuthenticated() {
        // hasLoginInfo short-circuits first, so with no LoginInfo this returns false instead of
        // throwing NullPointerException on isAuth.
        return hasLoginInfo() && getLoginInfo().isAuth;
    }

    public static boolean isAuthenticated(Context context) {
        // The context is ignored; the result is the same as the no-argument overload.
        return isAuthenticated();
    }

    public static String getUserId() {
        LoginResponse.LoginInfo info = getLoginInfo();
        return info == null ? "" : valueOf(info.userId);
    }

    /**
     * 云信帐号与接口的 userName 都是 userId
     */
    public static String getAccount() {
        return getUserId();
    }

    public static String getUserName() {
        return getUserId();
    }

    public static String getShowName() {
        LoginResponse.LoginInfo info = getLoginInfo();
        return info == null ? "" : valueOf(info.showName);
    }

    public static String getMobile() {
        LoginResponse.LoginInfo info = getLoginInfo();
        return info == null ? "" : valueOf(info.mobile);
    }

    public static String getPhone() {
        return getMobile();
    }

    public static String getFacePhoto() {
        LoginResponse.LoginInfo info = getLoginInfo();
        return info == null ? "" : valueOf(info.facePhoto);
    }

    public static String getTrueName() {
        LoginResponse.LoginInfo info = getLoginInfo();
        return info == null ? "" : valueOf(info.trueName);
    }

    public static String getToken() {
        LoginResponse.LoginInfo info = getLoginInfo();
        return info == null ? "" : valueOf(info.token);
    }

    /**
     * 登录凭据（即 token）
     */
    public static String getTicket() {
        return getToken();
    }

    public static String getUseras() {
        LoginResponse.LoginInfo info = getLoginInfo();
        return info == null ? "" : valueOf(info.useras);
    }

    public static synchronized void setShowName(String showName) {
        // Changes the cached object in place and rewrites the whole JSON. With no logged-in record
        // the call does nothing and the value is dropped; the mobile and face photo setters below
        // behave the same way.
        LoginResponse.LoginInfo info = getLoginInfo();
        if (info != null) {
            info.showName = showName;
            write(KEY_LOGIN_INFO, info);
        }
    }

    public static synchronized void setMobile(String mobile) {
        LoginResponse.LoginInfo info = getLoginInfo();
        if (info != null) {
            info.mobile = mobile;
            write(KEY_LOGIN_INFO, info);
        }
    }

    public static synchronized void setFacePhoto(String facePhoto) {
        LoginResponse.LoginInfo info = getLoginInfo();
        if (info != null) {
            info.facePhoto = facePhoto;
            write(KEY_LOGIN_INFO, info);
        }
    }

    // ---------- 频道（联合发布体） ----------

    private static synchronized DuliAppResponse.DuliApp getChannel() {
        // Works like getLoginInfo, but with the channel key and its own loaded flag.
        if (!channelLoaded) {
            channel = read(KEY_CHANNEL, DuliAppResponse.DuliApp.class);
            channelLoaded = true;
        }
        return channel;
    }

    public static synchronized void setChannelInfo(DuliAppResponse.DuliApp app) {
        // A null app clears the stored channel, after which the channel id, name and user id
        // getters return "".
        channel = app;
        channelLoaded = true;
        write(KEY_CHANNEL, app);
    }

    public static String getChannelId() {
        DuliAppResponse.DuliApp app = getChannel();
        return app == null ? "" : valueOf(app.channelId);
    }

    public static String getChannelName() {
        DuliAppResponse.DuliApp app = getChannel();
        return app == null ? "" : valueOf(app.channelName);
    }

    public static String getChannelUserId() {
        DuliAppResponse.DuliApp app = getChannel();
        return app == null ? "" : valueOf(app.channelUserId);
    }
}
