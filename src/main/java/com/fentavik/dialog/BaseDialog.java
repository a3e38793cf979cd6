/*
 * Base dialog whose only constructor applies the my_dialog_styles theme, so every subclass built
 * on it shares that theme.
 */
package com.fentavik.dialog;

import android.app.Dialog;
import android.content.Context;

import com.fentavik.R;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context,R.style.my_dialog_styles);
    }
}
