// Stand-in for the image picker's log helper (com.imnjh.imagepicker.util, obfuscated as
// util.d.c in the app's calls; library not served): writes a debug log line.
package com.imnjh.imagepicker.util;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
