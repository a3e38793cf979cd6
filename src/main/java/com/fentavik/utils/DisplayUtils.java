package com.fentavik.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.fentavik.app.MyApplication;

import java.util.Locale;

/*
 * 尺寸转换工具类
 */
public class DisplayUtils {

    /*屏幕宽度*/
    public static int screenWidth = -1;
    /*屏幕高度*/
    public static int screenHeight = -1;

    /**
     * 将dp转换为px
     *
     * @param dpValue 传入的dp值
     * @return 返回px值
     */
    public static int dpToPx(float dpValue) {
        // Uses the application's density, so the result ignores any per-context configuration;
        // needs MyApplication to be initialised before the first call.
        final float scale = MyApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive input, e.g. 10dp
        // at density 1.5 gives 15.5, cast to 15; 3dp at 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 将dp转换为px
     *
     * @param context 上下文
     * @param dpValue 传入的dp值
     * @return 返回px值
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 将sp转化为px
     *
     * @param spValue 传入的sp值
     * @return 返回px值
     */
    public static int spToPx(float spValue) {
        // scaledDensity includes the user's font-size setting, so the same sp value can map to
        // different px on the same screen.
        float fontScale = MyApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 返回字符串的显示高度
     *
     * @param context  上下文
     * @param str      文字内容
     * @param fontSize 字体大小，单位px
     * @return 返回字体显示高度，单位px值
     */
    public static float getTextHeight(Context context, String str, float fontSize) {
        TextPaint paint = new TextPaint();
        //设置字体大小
        paint.setTextSize(fontSize);
        //确定文字的高
        Rect bounds = new Rect();
        // Measures the tight glyph bounds of the string, not the font's line height; an empty
        // string yields 0 and a null string throws.
        paint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.height();
    }

    /**
     * 返回字符串的显示宽度
     *
     * @param context  上下文
     * @param str      文字内容
     * @param fontSize 字体大小，单位px
     * @return 返回字体显示宽度，单位px值
     */
    public static float getTextWidth(Context context, String str, float fontSize) {
        TextPaint paint = new TextPaint();
        //设置字体大小
        paint.setTextSize(fontSize);
        //确定文字的宽
        Rect bounds = new Rect();
        // Glyph bounds width, which can be smaller than the advance width reported by measureText.
        paint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.width();
    }

    /**
     * 返回字符串的显示宽度，字体大小以dp给出
     *
     * @param context  上下文
     * @param str      文字内容
     * @param fontSize 字体大小，单位dp
     * @return 返回字体显示宽度，单位px值
     */
    public static float getTextWidthDp(Context context, String str, float fontSize) {
        // The dp size is rounded to whole pixels before measuring, so fractional text sizes are
        // lost.
        TextPaint paint = new TextPaint();
        //设置字体大小
        paint.setTextSize(DisplayUtils.dpToPx(context, fontSize));
        //确定文字的宽
        Rect bounds = new Rect();
        paint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.width();
    }

    /**
     * 获取屏幕高度，结果会被缓存
     *
     * @param context 用于获取WindowManager
     * @return 返回屏幕高度值
     */
    public static int getScreenHeight(Context context) {
        // The first non-zero result is cached in a static field and never refreshed, so later
        // rotation or window resizing is not reflected.
        if(screenHeight <= 0) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
        }
        return screenHeight;
    }

    /**
     * 获取屏幕宽度，结果会被缓存
     *
     * @param context 用于获取WindowManager
     * @return 返回屏幕宽度值
     */
    public static int getScreenWidth(Context context) {
        // Same caching rule as the height: computed once, then reused for every caller.
        if(screenWidth <= 0) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }
        return screenWidth;
    }

    /**
     * 根据设备厂商判断是否为华为或荣耀设备
     *
     * @return 是华为或荣耀设备时返回true
     */
    public static boolean isHuaweiOrHonor() {
        String vendor = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(vendor)&&vendor.length()>0) {
            // The name is lowered before matching, so only the lowercase comparisons below can
            // match a non-empty manufacturer.
            vendor = vendor.toLowerCase(Locale.ROOT);
        }else {
            // An empty or null manufacturer becomes "" so contains() below returns false instead
            // of throwing.
            vendor = "";
        }
        return vendor.contains("HUAWEI") || vendor.contains("OCE") || vendor.contains("huawei") || vendor.contains("honor");
    }

}
