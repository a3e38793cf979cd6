/*
 * NimSdkConfig builds the SDKOptions handed to the IM SDK at startup, together with the status-bar
 * notification config inside them. createSdkOptions first calls applyStatusBarConfig, which merges
 * a newly built default config with one saved in AppPrefs and saves the result back. It then sets
 * a storage root under the cache directory, the thumbnail size, a user info provider, the shared
 * notifier and feature flags. notifier leaves content and ticker text to the SDK and builds revoke
 * tips through MessageRevokeTip.
 */
package com.fentavik.nim;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import com.velmetia.middleplugin.c.AppPrefs;
import com.velmetia.middleplugin.c.NotificationConfigCache;
import com.fentavik.R;
import com.fentavik.activity.SplashActivity;
import com.fentavik.app.MyApplication;
import com.netease.nim.uikit.api.wrapper.MessageRevokeTip;
import com.netease.nim.uikit.api.wrapper.NimUserInfoProvider;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.IOException;

public class NimSdkConfig {

    /**
     * A single static instance, set as messageNotifierCustomization on every options object that
     * createSdkOptions builds.
     */
    public static MessageNotifierCustomization notifier = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }

        @Override
        public String makeRevokeMsgTip(String nick, IMMessage message) {
            // The revoke tip text comes from MessageRevokeTip, built from the revoked message and
            // the sender's nick.
            return MessageRevokeTip.getRevokeTipContent(message, nick);
        }
    };

    /**
     * cache path
     */
    public static String getCacheDirPath(Context context) {
        String rootPath = null;
        try {
            // getExternalCacheDir returns null when external storage is unavailable, and then
            // rootPath stays null.
            if (context.getExternalCacheDir() != null) {
                rootPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            // If canonicalising fails, rootPath stays null and the fallback path below is used.
            e.printStackTrace();
        }

        // 如果获取不到外置卡缓存目录，返回外部存储下以包名命名的路径
        String sdkPath = TextUtils.isEmpty(rootPath) ? Environment.getExternalStorageDirectory() + "/" + MyApplication.getInstance().getPackageName() : rootPath;
        // The result is never null. For example, with no external cache dir it is the external
        // storage root plus "/" plus the package name.
        return sdkPath;
    }

    /**
     * 配置 SDK 的初始化参数
     */
    public static SDKOptions createSdkOptions(Context context) {
        // Each call builds new options. The status-bar config is applied first because that step
        // also reads and writes AppPrefs.
        SDKOptions options = new SDKOptions();

        /**
         * 状态栏配置
         */
        applyStatusBarConfig(options);

        // 配置保存图片，文件，log etc. 路径
         options.sdkStorageRootPath = getCacheDirPath(context) + "/wy";

        options.databaseEncryptKey = "YOUR_DB_ENCRYPT_KEY";  // 配置数据库加密秘钥

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 配置附件缩略图的尺寸大小。表示向服务器请求缩略图文件的大小
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();

        // 用户资料提供者
        options.userInfoProvider = new NimUserInfoProvider(MyApplication.getInstance().getApplicationContext());

        // 通知栏文案定制
        options.messageNotifierCustomization = notifier;

        // 是否启用消息已读未读
        options.sessionReadAck = true;

        // 开启动图缩略图
        options.animatedImageThumbnailEnabled = true;

        // 异步初始化SDK
        options.asyncInitSDK = true;

        // 关闭精简IM模式
        options.reducedIM = false;

        // 不检查 Manifest 配置
        options.checkManifestConfig = false;

        // The returned options carry the merged notification config that applyStatusBarConfig just
        // saved.
        return options;
    }

    /**
     * 状态栏通知配置
     */
    public static StatusBarNotificationConfig createStatusBarConfig() {
        // Creating this config also caches it in NotificationConfigCache as a side effect.
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = SplashActivity.class; // 点击通知栏跳转到该Activity
        config.notificationSmallIconId = R.drawable.logo;
        // The color is read from app resources, and applyStatusBarConfig also copies it over any
        // saved config.
        config.notificationColor = MyApplication.getInstance().getResources().getColor(R.color.attached_word_color);

        // 通知铃声的uri字符串
        config.notificationSound = "android.resource://com.netease.nim.demo/raw/msg";

        // 呼吸灯配置
        config.ledARGB = Color.GREEN;
        // The LED blinks green, on for 1000 ms and then off for 1500 ms.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;

        config.notificationFolded = true; // 是否启用折叠
        config.showBadge = true; // 是否显示角标
        NotificationConfigCache.setNotificationConfig(config);
        return config;
    }

    /**
     * The defaults are built first, so NotificationConfigCache holds the default config even when
     * a saved one wins. A saved config keeps its own sound, LED and badge settings, but entrance,
     * folding and color are overwritten from the defaults.
     */
    public static void applyStatusBarConfig(SDKOptions sdkOptions) {
        StatusBarNotificationConfig config = createStatusBarConfig();
        StatusBarNotificationConfig savedConfig = AppPrefs.getNotificationConfig();
        // 沿用已保存的配置，但入口、折叠和颜色使用默认值
        if (null != savedConfig) {
            savedConfig.notificationEntrance = config.notificationEntrance;
            savedConfig.notificationFolded = config.notificationFolded;
            savedConfig.notificationColor = config.notificationColor;
            config = savedConfig;
        }
        // Saved on every call, even when nothing was stored before, so the next start loads this
        // merged config.
        AppPrefs.saveNotificationConfig(config);
        // The SDK receives the same object that was just saved to AppPrefs.
        sdkOptions.statusBarNotificationConfig = config;
    }
}
