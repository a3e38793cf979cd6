/*
 * Shows short toasts with a custom layout, from either a string resource or a CharSequence; both
 * overloads go through showCustomToast.
 */
package com.velmetia.middleplugin.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velmetia.middleplugin.R;

/**
 * 统一的显示toast pop
 */
public class ToastUtils {
    /**
     * 展示统一的toast
     *
     * @param context
     * @param resId
     */
    public static void showToast(Context context, int resId) {
        String value = context.getString(resId);
        showCustomToast(context, value);
    }

    /**
     * 展示统一的toast
     *
     * @param context
     * @param msg
     */
    public static void showToast(Context context, CharSequence msg) {
        showCustomToast(context, msg);
    }

    /**
     * 展示自定义的toast
     *
     * @param context
     * @param msg
     */
    private static void showCustomToast(Context context, CharSequence msg) {
        CharSequence temp = msg;
        // Null or empty text is shown as an empty toast instead of being passed on as null.
        if (TextUtils.isEmpty(temp)) {
            temp = "";
        }
        // makeText supplies the toast, and its default view is then replaced by the inflated
        // layout.
        Toast toast = Toast.makeText(context, temp, Toast.LENGTH_SHORT);
        View view = LayoutInflater.from(context).inflate(R.layout.my_toast_layout, null, false);
        TextView tv = (TextView)view.findViewById(R.id.tv_my_toast);
        tv.setText(temp);
        toast.setView(view);
        toast.show();
    }
}
