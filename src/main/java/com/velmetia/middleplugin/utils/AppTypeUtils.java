/*
 * Returns the app_type string stored in private preferences under the same name, or an empty
 * string when nothing was saved.
 */
package com.velmetia.middleplugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppTypeUtils {
    public static String getAppType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_type",
            Context.MODE_PRIVATE);
        String app_type = sharedPreferences.getString("app_type", "");
        return app_type;
    }
}
