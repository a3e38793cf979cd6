/*
 * A one-button confirm dialog used for download and single-sign-on prompts, offering
 * ConfirmDialog's listener under this class's own names.
 */
package com.velmetia.middleplugin.dialog;

import android.content.Context;

import com.fentavik.dialog.ConfirmDialog;

/**
 * 单按钮的提示框（下载进度提示、单点登录提示）：标题为空时不显示，点击按钮回调后关闭
 */
public class DownloadDialog extends ConfirmDialog {

    public DownloadDialog(Context context, String title, String content) {
        super(context, title, content);
    }

    public DownloadDialog(Context context, String title, String content, String buttonText) {
        super(context, title, content, buttonText);
    }

    public void setClickListener(ClickListener listener) {
        // ClickListener adds nothing to OnConfirmListener, so this only registers the listener
        // under this class's name.
        setOnConfirmListener(listener);
    }

    public interface ClickListener extends OnConfirmListener {
    }
}
