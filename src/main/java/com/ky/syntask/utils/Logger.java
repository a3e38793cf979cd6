/*
 * Writes error-level log lines and replaces a null message with the text "null".
 */
package com.ky.syntask.utils;

import android.util.Log;

/**
 * 网络层日志
 */
public class Logger {

    public static void logError(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
