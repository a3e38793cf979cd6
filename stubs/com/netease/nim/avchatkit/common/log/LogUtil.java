// Stand-in for AVChatKit's com.netease.nim.avchatkit.common.log.LogUtil: logs through the app's ILogUtil, or logcat.
package com.netease.nim.avchatkit.common.log;

import android.util.Log;

import com.netease.nim.avchatkit.AVChatKit;

public class LogUtil {

    public static void e(String tag, String msg) {
        ILogUtil logUtil = AVChatKit.getiLogUtil();
        if (logUtil != null) {
            logUtil.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }
}
