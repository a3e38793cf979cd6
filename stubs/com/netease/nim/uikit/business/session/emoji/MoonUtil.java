// Stand-in for NIM UIKit's com.netease.nim.uikit.business.session.emoji.MoonUtil: puts message text in a TextView
// (the stand-in has no emoji images, so emoji tags stay as text).
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class MoonUtil {

    public static void identifyFaceExpressionAndTags(Context context, View textView, String value, int align, float scale) {
        if (textView instanceof TextView) {
            ((TextView) textView).setText(value);
        }
    }
}
