/*
 * Routes AVChatKit's logging into the NIM UI kit's loggers. installLogger registers an ILogUtil
 * that forwards d, e and i to AbsNimLog with their tags, and ui to LogUtil.ui. Only log calls made
 * after installLogger has run take this route.
 */
package com.velmetia.middleplugin.c;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.common.log.ILogUtil;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;

public class LogBridge {

    public static void installLogger() {
        AVChatKit.setiLogUtil(new ILogUtil() {
            @Override
            public void d(String tag, String info) {
                AbsNimLog.d(tag, info);
            }

            @Override
            public void e(String tag, String info) {
                AbsNimLog.e(tag, info);
            }

            @Override
            public void i(String tag, String info) {
                AbsNimLog.i(tag, info);
            }

            @Override
            public void ui(String info) {
                // ui calls carry no tag and go to LogUtil.ui unchanged.
                LogUtil.ui(info);
            }
        });
    }
}
