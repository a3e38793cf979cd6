// Stand-in for NIM UIKit's com.netease.nim.uikit.common.util.log.LogUtil: UI log lines go to logcat.
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

public class LogUtil {

    public static void ui(String msg) {
        Log.i("ui", msg);
    }
}
