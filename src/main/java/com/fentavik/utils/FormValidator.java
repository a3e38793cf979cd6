/*
 * Validation helpers that show a toast through the application context and return false on
 * failure. Every phone-number method delegates to checkMobile, and isValidEmail delegates to
 * checkEmail, so they share the same tips. The class also holds price rounding and a recursive
 * file-size helper.
 */
package com.fentavik.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fentavik.R;
import com.fentavik.app.MyApplication;
import com.velmetia.middleplugin.utils.ToastUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 表单校验：校验不通过时自己弹出提示并返回false，调用处只需中止
 */
public class FormValidator {

    /** 11 位手机号，以 13-19 开头 **/
    private static final Pattern MOBILE = Pattern.compile("^(13|14|15|16|17|18|19)[0-9]{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * Uses the application context, so a tip can be shown without an Activity. When there is no
     * application instance, the tip is skipped but the check still fails.
     */
    private static void showTip(int resId) {
        Context context = MyApplication.getInstance();
        if (context != null) {
            ToastUtils.showToast(context, resId);
        }
    }

    /**
     * 手机号校验：为空或格式不对时提示并返回false
     */
    public static boolean checkMobile(String mobile) {
        // Empty is tested first, so null or "" gets the empty-input tip, not the format tip.
        if (TextUtils.isEmpty(mobile)) {
            showTip(R.string.phone_null_tip);
            return false;
        }
        // Example: 12812345678 fails because it starts with 12.
        if (!MOBILE.matcher(mobile).matches()) {
            showTip(R.string.please_input_valid_phone_tip);
            return false;
        }
        return true;
    }

    /**
     * Aliases of checkMobile; they show the same tips.
     */
    public static boolean checkPhoneNumber(String phone) {
        return checkMobile(phone);
    }

    public static boolean isValidPhone(String phone) {
        return checkMobile(phone);
    }

    /**
     * 登录账号为手机号
     */
    public static boolean isValidUserName(String userName) {
        return checkMobile(userName);
    }

    /**
     * 邮箱校验：为空或格式不对时提示并返回false
     */
    public static boolean checkEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            showTip(R.string.email_null_tip);
            return false;
        }
        if (!EMAIL.matcher(email).matches()) {
            showTip(R.string.please_input_valid_email_tip);
            return false;
        }
        return true;
    }

    public static boolean isValidEmail(String email) {
        return checkEmail(email);
    }

    /**
     * 价格保留两位小数（四舍五入）
     */
    public static double formatPrice(double price) {
        // valueOf goes through the double's decimal string, so 2.675 rounds to 2.68 instead of
        // 2.67.
        return BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 文件或文件夹（含全部子文件）的字节数，不存在时为0
     */
    public static long getFolderSize(File file) {
        // Recursion: a file returns its length, and a folder returns the sum of its children.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null when the folder cannot be listed; that folder then counts as 0.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
