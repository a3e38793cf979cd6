package com.velmetia.middleplugin.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.velmetia.middleplugin.R;
import com.velmetia.middleplugin.dialog.DownloadDialog;

public class TipDialogUtils {
    /**
     * These fields are static, so only one tip dialog is tracked per process.
     */
    private static DownloadDialog currentTipDialog;
    private static String lastTipMessage = "";

    public static void showTipDialog(final Context context, String content) {
        // This check suppresses a repeat of the same message, so the same message cannot open a
        // second dialog until the first one is dismissed.
        if (TextUtils.isEmpty(content) || lastTipMessage.equals(content)) {
            return;
        }
        lastTipMessage = content;
        currentTipDialog = new DownloadDialog(context, context.getString(R.string.tip), content);
        // The dialog cannot be cancelled, so the button is the only way out of it.
        currentTipDialog.setCancelable(false);
        currentTipDialog.setClickListener(new DownloadDialog.ClickListener() {
            @Override
            public void click() {
                // The message is cleared on click, and also on dismiss, so a dialog dismissed
                // another way does not block the same message.
                lastTipMessage = "";
                goToLogin(context);
            }
        });
        currentTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                currentTipDialog = null;
                lastTipMessage = "";
            }
        });
        if (!currentTipDialog.isShowing()) {
            currentTipDialog.show();
        }
    }

    /**
     * 转到登录
     */
    private static void goToLogin(Context context) {
        try {
            Intent intent = new Intent();
            // The login activity is named by a string, so it must exist in the host package. Any
            // failure is only logged.
            intent.setComponent(new ComponentName(context.getPackageName(),
                    "com.fentavik.activity.login.LoginActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
