// Stand-in for NIM UIKit's com.netease.nim.uikit.common.activity.UI: the AppCompatActivity that the kit's screens
// and MainActivity extend, with the toolbar set-up and the progress dialog its subclasses use.
package com.netease.nim.uikit.common.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;

public class UI extends AppCompatActivity {

    private Toolbar toolbar;

    public void setToolBar(int toolBarId, NimToolBarOptions options) {
        View view = findViewById(toolBarId);
        if (!(view instanceof Toolbar)) {
            return;
        }
        toolbar = (Toolbar) view;
        setSupportActionBar(toolbar);
        // 作为 ActionBar 后再设标题，否则会被换成界面的 label
        if (options.titleId != 0) {
            setTitle(options.titleId);
        }
        if (!TextUtils.isEmpty(options.titleString)) {
            setTitle(options.titleString);
        }
        if (options.isNeedNavigate) {
            toolbar.setNavigationIcon(options.navigateId);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public Toolbar getToolBar() {
        return toolbar;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /** showDialog(id) 打开的是等待框 */
    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("请稍候...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
