/*
 * Makes the status bar transparent and lets content draw beneath it, on API 19 and above.
 * setTranslucentStatusBar first applies window flags chosen by API level, then marks each
 * ViewGroup child of the content view to fit system windows so its padding keeps it clear of the
 * bar. On API 21 and above, the stored app type decides whether the light-status-bar flag is
 * added.
 */
package com.velmetia.middleplugin.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velmetia.middleplugin.R;

/**
 * 沉浸式状态栏
 */
public class StatusBarUtils {
    private static final int statusBarFakeViewId = R.id.statusbarutil_fake_status_bar_view;
    private static final int translucentViewId = R.id.statusbarutil_translucent_view;


    private static void fitContentToWindow(Activity activity) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        // Only direct children that are ViewGroups are changed; plain views are left as they are.
        int count = contentParent.getChildCount();
        for (int i=0;i<count;i++) {
            View childView = contentParent.getChildAt(i);
            if (childView instanceof ViewGroup) {
                ((ViewGroup)childView).setFitsSystemWindows(true);
                ((ViewGroup)childView).setClipToPadding(true);
            }
        }
    }

    /** 设置状态栏透明 适用Android4.4+*/
    public static void setTranslucentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT < 19) {
            //Android4.4+才有沉浸状态栏
            return;
        }
        setTranslucentStatusBarApi19(activity);
        // Pairs with the flags above: content may draw under the bar, and fitsSystemWindows pads
        // those children clear of it.
        fitContentToWindow(activity);
    }

    /**
     * 设置透明状态栏
     *
     * @param activity
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatusBarApi19(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            //适用于Android5.0+
            //透明状态栏
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Translucent-status must be cleared for setStatusBarColor to take effect.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);

            // Listed app types get only the fullscreen-layout flag; all others, including an empty
            // app type, also get the light-status-bar flag, which asks for dark icons.
            if (AppTypeUtils.getAppType(activity).equals("nxjssc")
                    || AppTypeUtils.getAppType(activity).equals("wuhan")
                    || AppTypeUtils.getAppType(activity).equals("tjkjcg")
                    || AppTypeUtils.getAppType(activity).equals("gjls")
                    || AppTypeUtils.getAppType(activity).equals("longyan")
                    || AppTypeUtils.getAppType(activity).equals("yichun")) {
                activity.getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                activity.getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

        } else {
            //系统版本为Android4.4--Android5.0
            //半透明
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

}
