/*
 * Controls how one Activity's status bar and navigation bar look. An instance owns an optional
 * tint View laid over the top of the decor view at the status bar's height. The view is found
 * again by tag, so a second helper on the same window reuses it, and its colour follows
 * setStatusBarColor or setStatusBarTintResource. The static methods switch window flags and system
 * UI visibility bits by SDK level. They also try the MIUI and Flyme dark-text switches through
 * reflection, where a failure only returns false.
 */
package com.velmetia.middleplugin.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏工具：实例方法在状态栏位置放一块着色视图（沉浸式下给状态栏上色），
 * 静态方法切换状态栏、导航栏的透明与深色字体（Android 6.0 的标志位，以及 MIUI、Flyme 各自的方式）。
 */
public class StatusBarHelper {
    /**
     * Marks the created tint view and is used to find it again in the constructor.
     */
    private static final String TINT_VIEW_TAG = "status_bar_tint_view";

    private final Activity activity;
    private View tintView;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
        // 同一窗口只放一块着色视图，再次创建时沿用已有的
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Null until some helper enables tinting on this window; setStatusBarTintEnabled(true)
        // then creates the view.
        tintView = decorView.findViewWithTag(TINT_VIEW_TAG);
    }

    /**
     * 设置状态栏半透明与否
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucent(boolean on) {
        Window window = activity.getWindow();
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏颜色：5.0以上直接给窗口的状态栏上色，已有着色视图时一并上色
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(int colorResId) {
        // The colour is resolved before the SDK check so the tint view still gets it on releases
        // older than 5.0.
        int color = ContextCompat.getColor(activity, colorResId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window must draw system bar backgrounds for setStatusBarColor to take effect, so
            // this flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        if (tintView != null) {
            tintView.setBackgroundColor(color);
        }
    }

    /**
     * 是否在状态栏位置显示着色视图
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        // The view is created only once. Enabling again just shows it, and disabling hides it with
        // GONE without removing it.
        if (enabled && tintView == null) {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            tintView = new View(activity);
            tintView.setTag(TINT_VIEW_TAG);
            // Full width, status bar height and gravity TOP inside the decor FrameLayout, so the
            // view covers exactly the bar's area.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            params.gravity = Gravity.TOP;
            tintView.setLayoutParams(params);
            decorView.addView(tintView);
        }
        if (tintView != null) {
            tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置着色视图的颜色
     */
    public void setStatusBarTintResource(int colorResId) {
        if (tintView != null) {
            tintView.setBackgroundColor(ContextCompat.getColor(activity, colorResId));
        }
    }

    /**
     * 状态栏字体颜色：dark 为 true 时深色字体（浅色状态栏）
     */
    public void setStatusBarMode(Activity activity, boolean dark) {
        // Uses the activity passed in, not the one this helper was built with.
        setLightMode(activity, dark);
    }

    private int getStatusBarHeight() {
        // Looks the platform dimension up by name; if it is not found the height is 0 and the tint
        // view takes no space.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 状态栏深色字体：MIUI、Flyme 用各自的方式，6.0以上用系统标志位
     */
    public static void setLightMode(Activity activity, boolean dark) {
        // Both calls run: the vendor switches have no effect on other systems and the flag switch
        // is skipped below 6.0, so one call covers each kind of device.
        setStatusBarDarkMode(activity, dark);
        setStatusBarDarkIcon(activity, dark);
    }

    /**
     * MIUI 与 Flyme 的状态栏深色字体
     */
    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        // Both vendor switches are tried whatever the outcome, and their results are ignored.
        setMiuiStatusBarDarkMode(activity, dark);
        setFlymeStatusBarDarkMode(activity, dark);
    }

    /**
     * Android 6.0 以上的状态栏深色图标
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void setStatusBarDarkIcon(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, dark);
        }
    }

    /**
     * Android 8.0 以上的导航栏深色图标
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void setNavigationBarDarkMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, dark);
        }
    }

    /**
     * 透明状态栏，内容延伸到状态栏下面
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setTransparent(Activity activity, boolean on) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Turning this on clears the translucent flag so the transparent colour is drawn as
            // set, then the layout flags let content extend under the bar. Turning it off only
            // clears the layout flags and leaves the bar colour as it was.
            if (on) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, on);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (on) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    public static void setStatusBarTransparent(Activity activity, boolean on) {
        setTransparent(activity, on);
    }

    private static void setSystemUiFlag(Activity activity, int flag, boolean on) {
        View decorView = activity.getWindow().getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        // Sets or clears only the given bits and keeps the rest: with visibility 0x400 and flag
        // 0x2000, turning on gives 0x2400 and turning off gives 0x400.
        decorView.setSystemUiVisibility(on ? (visibility | flag) : (visibility & ~flag));
    }

    /**
     * MIUI 的状态栏深色字体，非 MIUI 系统时不起作用
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        try {
            // The flag value is read from the vendor class at run time. setExtraFlags(value, mask)
            // uses the flag as the mask, so the bit is set for dark text and cleared otherwise.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            // Any reflection failure, such as the class being absent, ends here and reports false.
            return false;
        }
    }

    /**
     * Flyme 的状态栏深色字体，非 Flyme 系统时不起作用
     */
    public static boolean setFlymeStatusBarDarkMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Reads the bit from a static field and toggles it in the current attributes' instance
            // field, then setAttributes applies the change to the window.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, dark ? (value | bit) : (value & ~bit));
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
