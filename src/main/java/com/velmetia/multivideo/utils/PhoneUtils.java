/*
 * Checks a phone string, showing a toast whenever it rejects one.
 */
package com.velmetia.multivideo.utils;

import android.app.Application;
import android.text.TextUtils;

import com.ky.syntask.utils.AppContext;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.velmetia.multivideo.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {

    public static boolean isValidPhone(String phone) {
        // Null or empty input fails here with its own message before the pattern runs.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(AppContext.application, R.string.phone_null_tip);
            return false;
        }

        // 11 位手机号，以 13-19 开头
        String reg = "^(13|15|14|17|18|19|16)[0-9]{9}$";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(phone);
        // matches() needs the whole string to fit, so 13 followed by nine digits passes, while 12
        // followed by nine digits, or any length other than 11, fails.
        boolean b = matcher.matches();
        if (!b) {
            ToastUtils.showToast(AppContext.application, R.string.please_input_valid_phone_tip);
            return false;
        }

        return true;
    }
}
