package com.ky.syntask.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

/**
 * 全局的应用上下文，由 Application 在 onCreate 中赋值：
 * application、app、context 指同一个 Application；baseUrl 为接口根地址（ApiConfig 解析后写入）。
 */
public class AppContext {

    public static Application application;

    public static Application app;

    public static Context context;

    /** 接口根地址，随请求以 accountkey 发送 */
    public static String baseUrl;

    /**
     * 读取一项配置：先取同名的系统属性，没有时取字符串资源 resId（需 context 已赋值），都没有时返回 ""。
     */
    public static String getSetting(String name, int resId) {
        String value = System.getProperty(name);
        if (TextUtils.isEmpty(value) && context != null) {
            value = context.getString(resId);
        }
        return value == null ? "" : value;
    }
}
