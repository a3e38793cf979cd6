package com.velmetia.multivideo.dialog;

import android.app.Dialog;
import android.content.Context;

import com.velmetia.multivideo.R;

/**
 * Every dialog in this package gets its window look from the my_dialog_styles theme.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context, R.style.my_dialog_styles);
    }


}
