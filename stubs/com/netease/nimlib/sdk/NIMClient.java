// Stand-in for the NIM SDK's com.netease.nimlib.sdk.NIMClient: init keeps the options, getService hands out one
// in-memory service per interface, and the logged-in account is kept here for the services.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    private static Context context;
    private static SDKOptions options = new SDKOptions();
    private static NimStrings strings = new NimStrings();
    private static String currentAccount;
    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NIMClient.context = context.getApplicationContext();
        if (options != null) {
            NIMClient.options = options;
        }
        // 带着上次的登录信息初始化时自动登录
        if (info != null) {
            getService(AuthService.class).login(info);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                // Each class is built through its own no-argument constructor and kept for later
                // calls, so any class passed here needs one; the SDK instead returns its own
                // implementations of its service interfaces.
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                service = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no stand-in service " + clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return (T) service;
    }

    public static void updateStrings(NimStrings strings) {
        if (strings != null) {
            NIMClient.strings = strings;
        }
    }

    /** 以 "/" 结尾的 SDK 存储目录 */
    public static String getSdkStorageDirPath() {
        String root = options.sdkStorageRootPath;
        if (root == null && context != null) {
            root = new File(context.getFilesDir(), "nim").getAbsolutePath();
        }
        if (root == null) {
            root = System.getProperty("java.io.tmpdir") + "/nim";
        }
        new File(root).mkdirs();
        return root.endsWith("/") ? root : root + "/";
    }

    public static String getCurrentAccount() {
        return currentAccount;
    }

    /** 以下供各个服务的 stand-in 使用 */
    public static void setCurrentAccount(String account) {
        currentAccount = account;
    }

    public static Context getContext() {
        return context;
    }

    public static SDKOptions getOptions() {
        return options;
    }

    public static NimStrings getStrings() {
        return strings;
    }
}
