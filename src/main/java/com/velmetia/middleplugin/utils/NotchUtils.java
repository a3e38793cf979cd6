/*
 * Detects a screen notch by trying checks in a fixed order: a system property read by reflection
 * on Xiaomi, vendor classes loaded by reflection, a package-manager feature, and finally the
 * platform display cutout. hasNotch returns true on the first check that reports a notch.
 * Reflection failures are caught and count as no notch. The context passed to hasNotch must be an
 * Activity, because it is cast for both the property read and the cutout lookup.
 */
package com.velmetia.middleplugin.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 判断手机是否为刘海屏
 */
public class NotchUtils {

    /**
     * Returns 0 on non-Xiaomi devices or when the reflective SystemProperties.getInt call fails; 0
     * is also the default passed for a missing key.
     */
    private static int getSystemPropertyInt(String key, Activity activity) {
        int ret = 0;
        if (isXiaomi()) {
            try {
                Class clazz = activity.getClassLoader().loadClass("android.os.SystemProperties");
                Method get = clazz.getMethod("getInt", String.class, int.class);
                ret = (int) get.invoke(clazz, new String(key), new Integer(0));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    // 判断是否是小米手机
    private static boolean isXiaomi() {
        // Exact, case-sensitive match on the manufacturer string.
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    // 判断华为手机是否有刘海
    private static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Any exception, including a missing class or method, leaves ret false.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
        } finally {
            Log.e("============", "7777777" + ret);
            // Returning from finally discards anything thrown in the try, so this method always
            // returns a value.
            return ret;
        }
    }

    // 判断Oppo手机是否有刘海
    private static boolean hasOppoNotch(Context context) {
        // Plain feature lookup through the package manager, with no reflection needed.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasFtNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // Passes flag 0x00000020 to the vendor feature check; catching Throwable means a
            // missing class or method yields false.
            ret = (boolean) get.invoke(ftFeature, 0x00000020);
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * Notch is comfirmed on Xiaomi/Huawei/Oppo/vivo/ft
     */
    public static boolean hasNotch(Context context) {
        boolean ret = false;
        // The cast runs on every call, so a non-Activity context throws ClassCastException before
        // any vendor check.
        if (getSystemPropertyInt("ro.miui.notch", (Activity) context) == 1) {
            ret = true;
        } else if (hasHuaweiNotch(context)) {
            ret = true;
        } else if (hasOppoNotch(context)) {
            ret = true;
        } else if (hasFtNotch(context)) {
            ret = true;
        } else if (getDisplayCutout((Activity) context) != null) {
            ret = true;
        }
        return ret;
    }

    /*
     API 28 起系统提供的刘海屏信息
     */
    @TargetApi(Build.VERSION_CODES.P)
    private static DisplayCutout getDisplayCutout(Activity activity) {
        DisplayCutout displayCutout = null;
        if (activity.getWindow().getDecorView() == null) {
            return displayCutout;
        }
        View view = activity.getWindow().getDecorView();
        // Below API 28 the cutout branch is skipped and null is returned; null root insets, as
        // when the view is not attached, also yield null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (view.getRootWindowInsets() == null) {
                return displayCutout;
            } else {
                displayCutout = view.getRootWindowInsets().getDisplayCutout();
            }
        }
        return displayCutout;
    }
}
