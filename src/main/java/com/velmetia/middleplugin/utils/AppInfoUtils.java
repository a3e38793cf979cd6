/*
 * Reads the package name, version code and version name once, in a static initializer that runs on
 * first use of the class, and exposes the two version values through getters. AppContext.app must
 * already be set when the class loads, since the initializer dereferences it.
 */
package com.velmetia.middleplugin.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ky.syntask.utils.AppContext;

/**
 * 应用基本信息工具类
 */

public class AppInfoUtils {
    // 应用包名
    private static final String packageName;
    // 应用版本号
    private static final int versionCode;
    // 应用版本名称
    private static final String versionName;

    /**
     * 初始化常量类的值
     */
    static {
        // 获取包名
        packageName = AppContext.app.getPackageName();
        // 包管理元
        PackageManager packageManager = AppContext.app.getPackageManager();
        // 默认版本号
        int versionCodeTemp = 1;
        // 版本名称
        String versionNameTemp = "1.0.0";
        // If the package lookup throws, the exception is swallowed and the defaults 1 and "1.0.0"
        // stay.
        try {
            // 获取包信息
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCodeTemp = packageInfo.versionCode;
            versionNameTemp = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Temporaries are used because a static final field may be assigned only once, which
        // assignments inside the try/catch could not guarantee.
        versionCode = versionCodeTemp;
        versionName = versionNameTemp;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }
}
