// Stand-in for NIM UIKit's com.netease.nim.uikit.common.util.sys.ScreenUtil: screen size and dp conversion.
package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {

    private static final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    public static int screenWidth = metrics.widthPixels;
    public static int screenHeight = metrics.heightPixels;

    public static int dip2px(float dipValue) {
        return (int) (dipValue * metrics.density + 0.5f);
    }
}
