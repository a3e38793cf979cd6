// Stand-in for NIM UIKit's com.netease.nim.uikit.common.util.file.FileUtil: file name and size helpers.
package com.netease.nim.uikit.common.util.file;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

public class FileUtil {

    /** 扩展名，不带点；没有时返回 "" */
    public static String getExtensionName(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        int slash = filename.lastIndexOf('/');
        return dot > slash && dot < filename.length() - 1 ? filename.substring(dot + 1) : "";
    }

    public static String getMimeType(String filename) {
        String extension = getExtensionName(filename).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null && "apk".equals(extension)) {
            type = "application/vnd.android.package-archive";
        }
        return type == null ? "*/*" : type;
    }

    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }
}
