// Stand-in for com.hyphenate.util.EasyUtils (Easemob IM SDK utilities, not served in the form the
// app calls).
package com.hyphenate.util;

import android.app.Activity;

public class EasyUtils {

    /** 该页面是否是它所在任务中唯一的页面（下面没有别的页面） */
    public static boolean isSingleActivity(Activity activity) {
        return activity.isTaskRoot();
    }
}
