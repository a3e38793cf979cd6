/*
 * Builds app-specific directories under a keyi/ subfolder and creates them when needed. Also keeps
 * a volatile flag that records whether the single sign-on expiry prompt is currently showing.
 */
package com.fentavik.utils;

import android.content.Context;

import com.fentavik.app.MyApplication;

import java.io.File;

/**
 * 图片选择/裁剪、下载和缓存用的本地路径，以及单点登录提示框是否正在显示的全局标记
 */
public class ImagePickerConfig {

    /** 单点登录失效提示是否已弹出（所有列表共用，只弹一次） **/
    private static volatile boolean singleSignOnShowing = false;

    /**
     * 应用目录下 keyi/子目录 的路径，不存在时创建；外部存储不可用时放在内部缓存目录
     */
    private static String getDir(String name) {
        Context context = MyApplication.getInstance();
        // getExternalFilesDir returns null when external storage is unavailable, which is why
        // there is a fallback.
        File dir = context.getExternalFilesDir("keyi/" + name);
        if (dir == null) {
            dir = new File(context.getCacheDir(), "keyi/" + name);
        }
        // Every getter goes through this method, so a directory deleted between calls is created
        // again.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 缓存目录（图片缓存在其下的 glide 目录）
     */
    public static String getCachePath() {
        return getDir("cache");
    }

    /**
     * 文件下载目录
     */
    public static String getDownloadDir() {
        return getDir("download");
    }

    /**
     * 图片选择器的缓存目录
     */
    public static String getPickerCachePath() {
        return getDir("picker");
    }

    /**
     * 头像裁剪后保存的文件路径
     */
    public static String getSavePath() {
        // Fixed file name: each saved crop replaces the previous one.
        return getDir("facephoto") + "/face_photo.jpg";
    }

    /**
     * 新建一个裁剪图片的保存路径（每次调用不同）
     */
    public static String create() {
        // The file name is the current time in milliseconds.
        return getDir("facephoto") + "/" + System.currentTimeMillis() + ".jpg";
    }

    public static boolean isSingleSignOnShowing() {
        return singleSignOnShowing;
    }

    public static void setSingleSignOnShowing(boolean showing) {
        singleSignOnShowing = showing;
    }
}
