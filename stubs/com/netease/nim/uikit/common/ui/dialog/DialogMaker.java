// Stand-in for NIM UIKit's com.netease.nim.uikit.common.ui.dialog.DialogMaker: one shared waiting dialog.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogMaker {

    private static ProgressDialog progressDialog;

    /**
     * Shows a plain ProgressDialog, where the kit uses its own EasyProgressDialog.
     */
    public static ProgressDialog showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        return progressDialog;
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // 所在界面已经关了
                }
            }
            progressDialog = null;
        }
    }
}
