/*
 * Debounces taps using two independent timestamps, each with its own minimum gap. Each method
 * remembers only the last tap it accepted, and both are synchronized so concurrent callers cannot
 * both pass.
 */
package com.fentavik.utils;

import android.os.SystemClock;

/**
 * 防止快速重复点击
 */
public class ClickUtil {

    /** 两次点击的最小间隔（毫秒） **/
    private static final long FAST_CLICK_INTERVAL = 500;
    /** 防双击（打开页面、提交等）的最小间隔（毫秒） **/
    private static final long DOUBLE_CLICK_INTERVAL = 800;

    /**
     * Time of the last accepted tap; 0 marks that none has been accepted yet. Rejected taps do not
     * update it.
     */
    private static long lastClickTime;
    private static long lastDoubleClickTime;

    /**
     * @return 距上一次点击不足间隔时返回true（本次点击应忽略）
     */
    public static synchronized boolean isFastClick() {
        // elapsedRealtime is monotonic, so changing the wall clock cannot block or unblock taps.
        long now = SystemClock.elapsedRealtime();
        // Example: a tap accepted at 1000 ms, then a tap at 1300 ms is rejected (300 < 500). A tap
        // at 1600 ms is accepted, because the gap is still measured from 1000.
        if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * @return 距上一次点击不足间隔时返回true（本次点击应忽略）
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastDoubleClickTime != 0 && now - lastDoubleClickTime < DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastDoubleClickTime = now;
        return false;
    }
}
