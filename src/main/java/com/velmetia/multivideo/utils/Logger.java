/*
 * Provides a static log entry point taking a tag and message.
 */
package com.velmetia.multivideo.utils;

public class Logger {

    public static void log(String tag, String message) {
    }
}
