/*
 * Converts dp to pixels using the current display density, and finds the status bar height,
 * caching it in a static field so it is computed at most once per process.
 */
package com.velmetia.middleplugin.utils;

import com.ky.syntask.utils.AppContext;

import java.lang.reflect.Field;

public class DimenUtils {
    public static int statusBarHeightCache;

    /**
     * dp转换为px
     */
    public static int dpToPx(float dp) {
        float density = AppContext.app.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 25dp at density 2.75 gives
        // 68.75 + 0.5 = 69.25, so 69px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    public static int getStatusBarHeight() {
        //缓存
        if (statusBarHeightCache == 0) {
            try {
                // Reads the dimen resource id by reflection; any exception is printed and leaves
                // the cache at 0 for the fallback below.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeightCache = AppContext.app.getApplicationContext().getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 反射获取失败时使用默认高度
        if (statusBarHeightCache == 0) {
            // Fallback when reflection failed or yielded 0; the dp value is cached as well, so
            // later calls skip reflection.
            statusBarHeightCache = dpToPx(25);

        }
        return statusBarHeightCache;


    }

}
