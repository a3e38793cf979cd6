/*
 * Keeps one StatusBarNotificationConfig in a static field for the life of the process. Setting it
 * replaces the previous value, and getting it returns null until a value has been set, with each
 * access logged.
 */
package com.velmetia.middleplugin.c;

import android.util.Log;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class NotificationConfigCache {
    /**
     * Shared by all callers; null until setNotificationConfig is first called.
     */
    private static StatusBarNotificationConfig config;

    public static void setNotificationConfig(StatusBarNotificationConfig config) {
        Log.e("CacheData", "setNotificationConfig");
        NotificationConfigCache.config = config;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        Log.e("CacheData", "getNotificationConfig");
        return config;
    }
}
