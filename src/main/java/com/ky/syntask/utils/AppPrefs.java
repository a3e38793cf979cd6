/*
 * Keeps app-wide settings in one private SharedPreferences file, one key per setting, with getters
 * that return 0, false or "" when nothing was saved. Every accessor except getAppType goes through
 * prefs(), which needs AppContext.context to be assigned first. Writes use apply, so new values
 * are visible at once and saved later in the background. The city is stored as raw JSON and parsed
 * into CityMatchInfo only when read. Show name and face photo keys are made per account.
 */
package com.ky.syntask.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fentavik.protocol.data.mode.CityMatchInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ky.syntask.R;

/**
 * 应用级的本地设置（SharedPreferences）
 */
public class AppPrefs {

    private static final String PREFS_NAME = "ky_app_prefs";

    private static final String KEY_CITY = "city";
    private static final String KEY_USER_TYPE = "userType";
    private static final String KEY_UN_APPRISE = "unApprise";
    /**
     * These two are prefixes with the account appended: account "u1" gives the key "showName_u1",
     * so each account keeps its own value.
     */
    private static final String KEY_SHOW_NAME = "showName_";
    private static final String KEY_FACE_PHOTO = "facePhoto_";
    private static final String KEY_LAST_ACCOUNT_PHONE = "lastAccountPhone";
    private static final String KEY_VERSION_CODE = "versionCode";
    private static final String KEY_HAS_OPENED = "hasOpened";
    private static final String KEY_PERMISSION = "permission";
    private static final String KEY_AGREE_PROTOCOL = "agreeProtocol";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_THIRD_ID = "thirdId";
    private static final String KEY_THIRD_TYPE = "thirdType";

    /**
     * Looks the file up on every call instead of caching it, and throws NullPointerException while
     * AppContext.context is still null.
     */
    private static SharedPreferences prefs() {
        return AppContext.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 本包的应用类型（作为 applicationName 发送），由配置 app_type 给出
     */
    public static String getAppType() {
        // Reads the system property app_type first, then falls back to the string resource, and
        // gives "" if neither is set.
        return AppContext.getSetting("app_type", R.string.app_type);
    }

    /**
     * 当前城市（频道），由 setCity 保存的 CityMatchInfo JSON 解析得到；没有时返回 null
     */
    public static CityMatchInfo getCityInfo() {
        // A missing or empty value and JSON that Gson cannot parse both give null, so callers need
        // only one null check.
        String json = getCity();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, CityMatchInfo.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String getCity() {
        return prefs().getString(KEY_CITY, "");
    }

    /**
     * Stores the string unchecked, so malformed JSON only shows up later, when getCityInfo returns
     * null.
     */
    public static void setCity(String json) {
        prefs().edit().putString(KEY_CITY, json).apply();
    }

    /**
     * 用户类型（1 个人，2 企业），未选择时为 0
     */
    public static int getUserType() {
        return prefs().getInt(KEY_USER_TYPE, 0);
    }

    public static void setUserType(int userType) {
        prefs().edit().putInt(KEY_USER_TYPE, userType).apply();
    }

    /**
     * useras 与用户类型是同一个值
     */
    public static void setUseras(int useras) {
        // Writes the same key as setUserType, so whichever of the two runs last wins.
        setUserType(useras);
    }

    /**
     * 未评价数
     */
    public static int getUnApprise() {
        return prefs().getInt(KEY_UN_APPRISE, 0);
    }

    public static void setUnApprise(int count) {
        prefs().edit().putInt(KEY_UN_APPRISE, count).apply();
    }

    public static String getShowName(String account) {
        // A null account is concatenated as the text "null", so every null-account call shares the
        // key "showName_null".
        return prefs().getString(KEY_SHOW_NAME + account, "");
    }

    public static void setShowName(String account, String name) {
        prefs().edit().putString(KEY_SHOW_NAME + account, name).apply();
    }

    public static void setFacePhoto(String account, String url) {
        prefs().edit().putString(KEY_FACE_PHOTO + account, url).apply();
    }

    public static String getLastAccountPhone() {
        return prefs().getString(KEY_LAST_ACCOUNT_PHONE, "");
    }

    public static void setLastAccountPhone(String phone) {
        prefs().edit().putString(KEY_LAST_ACCOUNT_PHONE, phone).apply();
    }

    public static int getVersionCode() {
        // Returns 0 while no version code has been saved.
        return prefs().getInt(KEY_VERSION_CODE, 0);
    }

    public static void setVersionCode(int versionCode) {
        prefs().edit().putInt(KEY_VERSION_CODE, versionCode).apply();
    }

    public static boolean hasOpened() {
        return prefs().getBoolean(KEY_HAS_OPENED, false);
    }

    public static void setHasOpened(boolean opened) {
        prefs().edit().putBoolean(KEY_HAS_OPENED, opened).apply();
    }

    public static boolean getPermission() {
        return prefs().getBoolean(KEY_PERMISSION, false);
    }

    public static void setPermission(boolean permission) {
        prefs().edit().putBoolean(KEY_PERMISSION, permission).apply();
    }

    public static boolean isAgreeProtocol() {
        return prefs().getBoolean(KEY_AGREE_PROTOCOL, false);
    }

    public static void setAgreeProtocol(boolean agree) {
        prefs().edit().putBoolean(KEY_AGREE_PROTOCOL, agree).apply();
    }

    public static void setPassword(String password) {
        prefs().edit().putString(KEY_PASSWORD, password).apply();
    }

    public static void setUserName(String userName) {
        prefs().edit().putString(KEY_USER_NAME, userName).apply();
    }

    public static void setThirdId(String thirdId) {
        prefs().edit().putString(KEY_THIRD_ID, thirdId).apply();
    }

    public static void setThirdType(String thirdType) {
        prefs().edit().putString(KEY_THIRD_TYPE, thirdType).apply();
    }

    /**
     * 清除全部设置（单点登录被踢下线时）
     */
    public static void clear() {
        // Removes every key in this file, including per-account entries and flags, but leaves the
        // separate file that UserSession uses.
        prefs().edit().clear().apply();
    }
}
