package com.velmetia.multivideo.dialog;

import android.content.Context;

/**
 * Every dialog in this package gets its window look from the my_dialog_styles theme, through
 * com.fentavik.dialog.BaseDialog, of which this is a repeat.
 */
public class BaseDialog extends com.fentavik.dialog.BaseDialog {
    public BaseDialog(Context context) {
        super(context);
    }


}
