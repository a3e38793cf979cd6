/*
 * Settings screen whose single click handler dispatches to cache clearing, logout, account
 * removal, password change, feedback and a version check. initViews always hides the password,
 * feedback and version rows, and hides logout and account removal when there is no login info.
 * onResume re-evaluates only the logout row. Cache clearing and logout share one confirm dialog
 * told apart by an action code. The version check stores the server reply in newVersion, and
 * checkVersion then shows an optional or forced update dialog; both dialogs open its download URL.
 */
package com.fentavik.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.AppInfoUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.velmetia.middleplugin.utils.UserInfoUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.activity.login.AccountRemoveActivity;
import com.fentavik.activity.login.ChangePasswordActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.callback.ResultCallback;
import com.fentavik.dialog.PromptDialog;
import com.fentavik.protocol.data.NewVersionResponse;
import com.fentavik.utils.FormValidator;
import com.fentavik.utils.ImagePickerConfig;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

public class SettingActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private TextView changePasswordView;
    private TextView clearCacheView;
    private TextView feedbackView;
    private TextView quitLoginView;
    private TextView versionUpdateView;
    private LinearLayout quitLoginLayout,accountRemoveLayout;
    @SuppressWarnings("unused")
    private String className = SettingActivity.class.getSimpleName();
    /**
     * Shared confirm dialog; it is reused while it exists and reset to null on dismiss, so the
     * next call builds a fresh one.
     */
    private PromptDialog dialog;
    /**
     * Set only when requestNewVersion succeeds, and read by checkVersion, both update dialogs and
     * openDownloadUrl.
     */
    private NewVersionResponse.NewVersion   newVersion;

    /**
     * Action 1 clears the cache on confirm; any other value logs out by clearing user info,
     * opening login, returning RESULT_OK and finishing.
     */
    private void showConfirmDialog(final int action, String title, String content, String left, String right) {
        if (this.dialog == null) {
            this.dialog = new PromptDialog(this);
        }
        this.dialog.setTitleText(title);
        this.dialog.setContent(content);
        this.dialog.setLeftText(left);
        this.dialog.setRightText(right);
        // The listener is replaced on every call, so a reused dialog acts on the action code from
        // the latest call.
        this.dialog.setListener(new ResultCallback() {
            @Override
            public void onResult(Bundle bundle) {
                if (1 == action) {
                    clearCache();
                } else {
                    // 点击确定，退出注销
                    UserInfoUtils.clearUserInfo();
                    openLogin();
                    setResult(RESULT_OK);
                    finish();
                }

            }

            @Override
            public void cancel() {

            }
        });
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                SettingActivity.this.dialog = null;
            }
        });
        this.dialog.show();
    }

    private void showUpdateDialog() {
        PromptDialog dialog = new PromptDialog(SettingActivity.this);
        dialog.setTitleText(getString(R.string.version_update));
        dialog.setContent(newVersion.updateContent);
        dialog.setRightText(getString(R.string.update));
        dialog.setLeftText(getString(R.string.common_cancel));
        dialog.setListener(new ResultCallback() {

            @Override
            public void onResult(Bundle bundle) {
                openDownloadUrl();
            }

            @Override
            public void cancel() {

            }
        });
        dialog.show();
    }

    /**
     * An update dialog appears only when the installed version code is lower than the server's. If
     * strongUp is 0 it is optional, and if 1 it is forced. Any other strongUp value falls through
     * to the "newest" toast, as do equal or higher codes: installed 5, server 6, strongUp 2 shows
     * the toast.
     */
    private void checkVersion() {
        if (newVersion == null) {
            return;
        }
        int currentVersion = AppInfoUtils.getVersionCode();
        if (currentVersion < newVersion.versionCode) {
            if (newVersion.strongUp == 0) {
                // 可以更新
                showUpdateDialog();
                return;
            } else if (newVersion.strongUp == 1) {
                // 强制更新
                showForceUpdateDialog();
                return;
            }
        }
        ToastUtils.showToast(SettingActivity.this, getString(R.string.now_is_the_newest));
    }

    /**
     * Walks the tree depth first and deletes each entry last modified before time, returning how
     * many deletions succeeded. A subdirectory's children are handled before the subdirectory
     * itself, so it can be empty by the time its own delete is tried. A directory that still has
     * children fails to delete and is not counted. Any exception ends the walk and returns the
     * count reached so far.
     */
    private int deleteOldFiles(File dir, long time) {
        int deletedFiles = 0;
        if (dir == null || !dir.isDirectory()) {
            return deletedFiles;
        }
        try {
            for (File child : dir.listFiles()) {
                if (child.isDirectory()) {
                    deletedFiles += deleteOldFiles(child, time);
                }
                if (child.lastModified() < time && child.delete()) {
                    deletedFiles++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deletedFiles;
    }

    /**
     * Uses binary steps of 1024: for example 1536 gives 1536 / 1024 = 1.5, formatted by "#.00" as
     * "1.50KB". Values of 1073741824 and above get the suffix "G".
     */
    public static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * 获取最新版本
     */
    private void requestNewVersion() {
        // The request carries an empty parameter map and, unlike feedback, shows no progress bar.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().newVersionUrl);
        protocol.setParams(paramMap);
        protocol.setResponseClass(NewVersionResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException exception, Bundle extras) {
                if (status == 1) {
                    NewVersionResponse res = (NewVersionResponse) protocol.getResponse();
                    // A successful reply with a null body or null data is dropped silently, with
                    // no toast.
                    if (res != null && res.data != null) {
                        newVersion = res.data;
                        checkVersion();
                    }
                } else {
                    sendNetException(status, exception);
                }
            }
        });
        registerThread(thread);
    }

    private void initViews() {
        changePasswordView = ((TextView) findViewById(R.id.tv_change_password));
        clearCacheView = ((TextView) findViewById(R.id.tv_setting_clear_cache));
        feedbackView = ((TextView) findViewById(R.id.tv_setting_feedback));
        quitLoginView = ((TextView) findViewById(R.id.tv_setting_quit_login));
        quitLoginLayout = (LinearLayout)findViewById(R.id.ll_setting_quit_login);
        accountRemoveLayout = (LinearLayout) findViewById(R.id.ll_setting_account_remove);
        versionUpdateView = ((TextView) findViewById(R.id.tv_setting_version_update));
        changePasswordView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        quitLoginView.setOnClickListener(this);
        versionUpdateView.setOnClickListener(this);
        findViewById(R.id.tv_setting_account_remove).setOnClickListener(this);
        // Without login info, both account removal and logout are hidden; only the logout row is
        // shown again in onResume.
        if(!UserSession.hasLoginInfo()){
            accountRemoveLayout.setVisibility(View.GONE);
            quitLoginLayout.setVisibility(View.GONE);
        }
        // These three rows are hidden whatever the login state, though their click cases stay
        // wired.
        changePasswordView.setVisibility(View.GONE);
        feedbackView.setVisibility(View.GONE);
        versionUpdateView.setVisibility(View.GONE);
    }

    private boolean isExternalStorageMounted() {
        // 获取sdcard存储状态
        String status = Environment.getExternalStorageState();
        // 已挂载则表示sdcard可用
        if (status.equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Sums the Glide folder under the image picker cache path and the internal cache dir. If the
     * first folder throws, the total is 0; if the second throws, it is the first folder's size.
     */
    private String getCacheSize() {
        File imageCacheFile = new File(ImagePickerConfig.getCachePath() + "/glide");
        File appCacheFile = getCacheDir();
        long length = 0;
        try {
            length = FormValidator.getFolderSize(imageCacheFile);
            length += FormValidator.getFolderSize(appCacheFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A zero total returns the fixed "0KB" instead of going through formatFileSize, where
        // "#.00" would render 0 as ".00B".
        if (length > 0) {
            return formatFileSize(length);
        } else {
            return "0KB";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(getString(R.string.setting), R.layout.setting_activity, false, 0);
        initViews();
    }

    /**
     * The dialog cannot be dismissed by back or by touching outside it. Its cancel button exits
     * the app, and its text is a fixed string rather than the server's updateContent.
     */
    private void showForceUpdateDialog() {
        PromptDialog dialog = new PromptDialog(SettingActivity.this);
        dialog.setCancelable(false);
        dialog.setTitleText(getString(R.string.version_update));
        dialog.setContent(getString(R.string.version_tip));
        dialog.setRightText(getString(R.string.update));
        dialog.setLeftText(getString(R.string.common_cancel));
        dialog.setListener(new ResultCallback() {

            @Override
            public void onResult(Bundle bundle) {
                openDownloadUrl();
            }

            @Override
            public void cancel() {
                exitApp();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume so the logout row follows a login or logout done on another
        // screen; the account removal row is not refreshed here.
        quitLoginLayout.setVisibility(UserSession.hasLoginInfo()?View.VISIBLE:View.GONE);
    }

    private void startAccountRemove(){
        Intent i = new Intent(SettingActivity.this, AccountRemoveActivity.class);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_password:
                // Users who are not logged in are sent to login instead of the password screen.
                if (UserSession.hasLoginInfo()) {
                    startActivityByClass(ChangePasswordActivity.class);
                } else {
                    openLogin();
                }
                break;
            case R.id.tv_setting_account_remove:
                startAccountRemove();
                break;
            case R.id.tv_setting_clear_cache:
                // The cache size is measured on the UI thread when the dialog opens and is placed
                // into the clear_cache_tip format string.
                showConfirmDialog(1, getString(R.string.clear_cache),
                        String.format(getString(R.string.clear_cache_tip), getCacheSize()),
                        getString(R.string.common_cancel), getString(R.string.common_confirm));
                break;
            case R.id.tv_setting_feedback:
                openFeedback();
                break;
            case R.id.tv_setting_quit_login:
                // Logout asks for confirmation only when login info exists; otherwise the click
                // does nothing.
                if (UserSession.hasLoginInfo()) {
                    showConfirmDialog(2, getString(R.string.logout_tip), "", getString(R.string.common_cancel),
                            getString(R.string.common_confirm));
                }
                break;
            case R.id.tv_setting_version_update:
                this.requestNewVersion();
                break;
            default:
                break;
        }
    }

    private void startActivityByClass(Class<?> targetClass) {
        Intent intent = new Intent();
        intent.setClass(this, targetClass);
        startActivity(intent);
    }

    private void openFeedback() {
        Intent intent = new Intent();
        intent.setClass(SettingActivity.this, FeedBackActivity.class);
        intent.putExtra("com.fentavik.string", ApiConfig.getInstance().serviceUrl);
        intent.putExtra("title", getString(R.string.service));
        startActivity(intent);
    }

    private void openLogin() {
        Intent i = new Intent(SettingActivity.this, LoginActivity.class);
        startActivity(i);
    }

    /**
     * Opens the URL with ACTION_VIEW and finishes this screen. If startActivity throws, for
     * example because no app handles the URI, finish is skipped and the screen stays.
     */
    private void openDownloadUrl() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(newVersion.downloadUrl));
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 清除缓存应用程序 */
    public void clearCache() {
        // The work runs on a new thread because Glide's clearDiskCache must run off the main
        // thread. The toast is posted back to the UI thread once clearing either completes or
        // throws.
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    clearCacheFiles();
                    msg.what = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                }
                Runnable task = new Runnable() {
                    public void run() {
                        ToastUtils.showToast(SettingActivity.this, getString(R.string.clear_successfully));
                    }
                };
                runOnUiThread(task);
            }
        }.start();
    }

    /**
     * Must be called off the main thread. Both deletions use the current time as the cutoff, so
     * anything modified before the call is removed. The external folder is touched only when
     * storage is mounted and the folder exists.
     */
    public void clearCacheFiles() {
        // 清除图片缓存
        com.bumptech.glide.Glide.get(SettingActivity.this).clearDiskCache();
        // 清除app缓存
        deleteOldFiles(getCacheDir(), System.currentTimeMillis());
        // 清除sd卡
        if (isExternalStorageMounted()) {
            File sdcard = Environment.getExternalStorageDirectory();
            File keyiDir = new File(sdcard.getAbsoluteFile() + "/keyi/");
            if (keyiDir.exists()) {
                deleteOldFiles(keyiDir, System.currentTimeMillis());
            }
        }
    }
}
