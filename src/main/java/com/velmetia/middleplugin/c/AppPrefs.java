/*
 * Reads and writes per-user settings in a SharedPreferences file whose name is "WY" plus the
 * current user id: a notification toggle, a message-ignore flag, a subscription time, and a status
 * bar notification config stored as one JSON string. The file is chosen again on every call, so
 * switching users switches which values are seen. The reader and writer must use the same JSON key
 * names, and the LED fields use the lowercase keys "ledargb", "ledonms" and "ledoffms".
 */
package com.velmetia.middleplugin.c;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ky.syntask.utils.AppContext;
import com.ky.syntask.utils.UserSession;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class AppPrefs {
    /**
     * Only a prefix: for a user id of 42, getPrefs opens "WY42".
     */
    private static final String PREFS_NAME = "WY";//SharedPreferences name
    private static final String KEY_SUBSCRIBE_TIME = "KEY_SUBSCRIBE_TIME";//订阅时间
    private static final String KEY_MSG_IGNORE = "KEY_MSG_IGNORE";
    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "KEY_STATUS_BAR_NOTIFICATION_CONFIG";

    /**
     * defVal is returned when the key has never been written.
     */
    private static boolean getBoolean(String key, boolean defVal) {
        return getPrefs().getBoolean(key, defVal);
    }

    /**
     * Returns null when parsing yields no JSON object, for example when nothing is stored. If a
     * step throws partway, the config is returned with the fields read so far, and the rest keep
     * StatusBarNotificationConfig's defaults.
     */
    private static StatusBarNotificationConfig readNotificationConfig(String key) {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();

        String configStr = getPrefs().getString(key, "");

        try {
            JSONObject jsonObject = JSON.parseObject(configStr);
            if (jsonObject == null) {
                return null;
            }

            config.downTimeBegin = jsonObject.getString("downTimeBegin");
            config.downTimeEnd = jsonObject.getString("downTimeEnd");
            config.downTimeToggle = jsonObject.getBoolean("downTimeToggle");
            config.ring = jsonObject.getBoolean("ring");
            config.vibrate = jsonObject.getBoolean("vibrate");
            config.notificationSmallIconId = jsonObject.getIntValue("notificationSmallIconId");
            config.notificationSound = jsonObject.getString("notificationSound");
            config.hideContent = jsonObject.getBoolean("hideContent");
            config.ledARGB = jsonObject.getIntValue("ledargb");
            config.ledOnMs = jsonObject.getIntValue("ledonms");
            config.ledOffMs = jsonObject.getIntValue("ledoffms");
            config.titleOnlyShowAppName = jsonObject.getBoolean("titleOnlyShowAppName");
            config.notificationFolded = jsonObject.getBoolean("notificationFolded");
            // notificationColor is read after this class lookup, so if the stored class name
            // cannot be loaded, the color also stays at its default.
            config.notificationEntrance = (Class<? extends Activity>) Class.forName(jsonObject.getString("notificationEntrance"));
            config.notificationColor = jsonObject.getInteger("notificationColor");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return config;
    }

    private static long getLong(String key, long defVal) {
        return getPrefs().getLong(key, defVal);
    }

    /**
     * Per-user preferences
     */
    static SharedPreferences getPrefs() {
        // The user id is read at call time, so prefs written before a user change stay in the old
        // user's file.
        return AppContext.context.getSharedPreferences(PREFS_NAME+ UserSession.getUserId(), Context.MODE_PRIVATE);
    }

    public static boolean isNotifyToggleOn() {
        // This key is a literal not shared with any constant here, and it reads as true when
        // unset.
        return getBoolean("sb_notify_toggle", true);
    }

    public static boolean isMsgIgnored() {
        return getBoolean(KEY_MSG_IGNORE, false);
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return readNotificationConfig(KEY_STATUS_BAR_NOTIFICATION_CONFIG);
    }

    public static long getSubscribeTime() {
        // Returns 0 when no subscription time has been saved.
        return getLong(KEY_SUBSCRIBE_TIME, 0);
    }

    private static void putLong(String key, long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }

    /**
     * Keys must mirror readNotificationConfig exactly. If a put throws, the fields added before it
     * are still saved below, and later ones are left out.
     */
    private static void writeNotificationConfig(String key, StatusBarNotificationConfig config) {
        SharedPreferences.Editor editor = getPrefs().edit();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("downTimeBegin", config.downTimeBegin);
            jsonObject.put("downTimeEnd", config.downTimeEnd);
            jsonObject.put("downTimeToggle", config.downTimeToggle);
            jsonObject.put("ring", config.ring);
            jsonObject.put("vibrate", config.vibrate);
            jsonObject.put("notificationSmallIconId", config.notificationSmallIconId);
            jsonObject.put("notificationSound", config.notificationSound);
            jsonObject.put("hideContent", config.hideContent);
            jsonObject.put("ledargb", config.ledARGB);
            jsonObject.put("ledonms", config.ledOnMs);
            jsonObject.put("ledoffms", config.ledOffMs);
            jsonObject.put("titleOnlyShowAppName", config.titleOnlyShowAppName);
            jsonObject.put("notificationFolded", config.notificationFolded);
            jsonObject.put("notificationEntrance", config.notificationEntrance.getName());
            jsonObject.put("notificationColor", config.notificationColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replaces the whole stored config string, so no fields survive from a previous save.
        editor.putString(key, jsonObject.toString());
        editor.commit();
    }

    public static void setSubscribeTime(long time) {
        putLong(KEY_SUBSCRIBE_TIME, time);
    }

    public static void saveNotificationConfig(StatusBarNotificationConfig config) {
        writeNotificationConfig(KEY_STATUS_BAR_NOTIFICATION_CONFIG, config);
    }
}
