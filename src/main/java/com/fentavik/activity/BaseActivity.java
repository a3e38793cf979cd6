/*
 * Base activity that wraps the plugin base activity with logging, permission handling, dialogs and
 * a shared title bar. The title-bar setters all funnel into initTitleBar, or the near-identical
 * applyContentView, which installs common_titlebar_layout through the overridden setContentView
 * and then inserts the caller's layout into its content frame. Permission requests go out through
 * checkAndRequestPermission, and results come back in onRequestPermissionsResult. That method maps
 * request codes 100 to 109 to permissions and calls per-permission hooks that subclasses override.
 * Denials end in checkSetPermissions. Threads from registerThread and the progress-dialog thread
 * are interrupted on pause.
 */
package com.fentavik.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.activity.StatusBarHelper;
import com.velmetia.middleplugin.utils.StatusBarUtils;
import com.ky.syntask.XThread;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.app.MyApplication;
import com.fentavik.dialog.LoadingDialog;
import com.fentavik.utils.LogUtil2;
import com.fentavik.view.ContentView;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends com.velmetia.middleplugin.activity.BaseActivity {
    /**
     * Public static key string that other classes can use to pass an event id.
     */
    public static String eventIdKey = "event_id";
    private String logTag2 = BaseActivity.class.getSimpleName();
    protected NotificationManager notificationManager2;
    /**
     * Threads registered through registerThread; onPause interrupts every live one and then
     * empties the list, so a registration lasts only until the next pause.
     */
    private final List<java.lang.Thread> threads2 = new ArrayList<java.lang.Thread>();
    public LoadingDialog loadingDialog2;
    public LoadingDialog progressDialog2;
    /**
     * Id of the managed progress dialog; startProgressBar sets it to 2 and it becomes -1 only when
     * removing the dialog throws.
     */
    private int progressDialogId2;
    private int progressMode;
    /**
     * Worker tied to the progress dialog; closeProgressBar and the dialog's back key interrupt it.
     */
    private XThread progressThread2;
    private int dialogCount = 0;

    private int titleResId2;
    private String titleString;
    private ImageView backImage2;
    private TextView titleText2, rightTextView;
    private ImageView rightButton12, rightButton22;
    private TextView searchText;
    private LinearLayout backLayout;
    private View contentView2;
    private FrameLayout contentLayout2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set, because the window feature cannot be requested
        // after the decor view exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        notificationManager2 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        LogUtil2.log(logTag2, getClass().getSimpleName() + " onCreate");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil2.log(logTag2, getClass().getSimpleName() + " onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil2.log(logTag2, getClass().getSimpleName() + " onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil2.log(logTag2, getClass().getSimpleName() + " onPause");
        // Closing the progress dialog here also interrupts its worker, so no progress work
        // outlives the visible activity.
        closeProgressBar();

        for(java.lang.Thread thread : threads2) {
            if ((thread != null) && (thread.isAlive())) {
                thread.interrupt();
            }
        }

        threads2.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil2.log(logTag2, getClass().getSimpleName() + " onResume");
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog2 != null)
            loadingDialog2.dismiss();
    }

    @Override
    protected void onCameraPermissionGranted() {

    }

    @Override
    protected void onVideoPermissionGranted() {

    }

    protected void onCallPermissionGranted() {

    }

    protected void onReadSmsPermissionGranted() {

    }

    protected void onPhoneStatePermissionGranted() {

    }

    @Override
    protected void onStoragePermissionGranted() {

    }

    @Override
    protected void onLocationPermissionDenied() {

    }

    @Override
    protected void onLocationPermissionGranted() {

    }

    @Override
    protected void onRecordPermissionGranted() {

    }

    /**
     * 退出应用
     */
    protected void exitApp() {
        // Finishes every tracked activity first, and System.exit(0) then ends the whole process,
        // not just this task.
        MyApplication.getInstance().finishAllActivities();
        System.exit(0);
    }

    protected void onCalendarPermissionGranted() {

    }

    @Override
    public void checkSetPermissions(final int strId, final String per) {
        boolean isshould = false;
        // Returns false both when the user ticked never ask again and when no rationale is
        // warranted; only the false case opens the dialog, and a true result does nothing here.
        isshould = ActivityCompat.shouldShowRequestPermissionRationale(this, per);
        if (!isshould) { // 选择了从不询问
            // The dialog cannot be cancelled, so the user must pick settings or cancel, and each
            // choice applies the per-permission outcome below.
            new AlertDialog.Builder(this).setMessage(strId).setCancelable(
                    false).setPositiveButton("设置",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {

                            // Opens this app's system details page, where the permission can be
                            // switched on by hand.
                            Intent intent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent
                                    .setData(Uri.fromParts("package", getPackageName(),
                                            null));
                            startActivity(intent);
                            // Storage and phone state count as required: the app exits whether the
                            // user goes to settings or cancels.
                            if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(per)
                                    || "android.permission.READ_EXTERNAL_STORAGE".equals(per)) {

                                exitApp();
                            } else if ("android.permission.ACCESS_FINE_LOCATION".equals(per)) {
                                // Location is reported once the user returns from settings, as
                                // granted or denied depending on what was chosen there.
                                locationSettingsPending = true;
                            } else if ("android.permission.READ_PHONE_STATE".equals(per)) {
                                exitApp();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling a location denial only reports it through
                    // onLocationPermissionDenied, while other permissions not named here just
                    // close the dialog.
                    if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(per)
                            || "android.permission.READ_EXTERNAL_STORAGE".equals(per)) {
                        exitApp();
                    } else if ("android.permission.ACCESS_FINE_LOCATION".equals(per)) {
                        onLocationPermissionDenied();
                    } else if ("android.permission.READ_PHONE_STATE".equals(per)) {
                        exitApp();
                    }

                }
            }).create().show();

        }

    }

    /**
     * Marked synchronized with closeProgressBar, so setting the mode, thread and dialog id cannot
     * interleave with a close; a finishing activity shows nothing and keeps the old thread.
     */
    private synchronized void startProgressBar(int paramInt, XThread thread) {
        if (isFinishing()) {
            return;
        }
        this.progressMode = paramInt;
        this.progressThread2 = thread;
        progressDialogId2 = 2;
        // showDialog(2) reaches onCreateDialog(2) the first time, or after removeDialog, which
        // builds a fresh progress dialog.
        showDialog(2);
    }

    @Override
    public synchronized void closeProgressBar() {
        try {
            if (progressDialogId2 != -1) {
                // removeDialog discards the managed dialog entirely, so the next showDialog(2)
                // builds a new one instead of reusing it.
                removeDialog(progressDialogId2);
                progressDialog2 = null;
            }
        } catch (Exception e) {
            progressDialogId2 = -1;
        }

        // The thread is interrupted and cleared only if it is still alive; a finished thread stays
        // referenced until the next startProgressBar.
        if ((this.progressThread2 != null) && (this.progressThread2.isAlive())) {
            this.progressThread2.interrupt();
            this.progressThread2 = null;
        }
    }


    @Override
    public synchronized void startProgressBarThread(XThread thread) {
        startProgressBar(0, thread);
    }


    @Override
    public synchronized void showLoadingDialog() {
        // A finishing activity gets no dialog, which avoids showing a window on an activity that
        // is going away.
        if (this.isFinishing())
            return;

        // A single LoadingDialog is created lazily and reused on every later call, so its settings
        // are applied only once.
        if (loadingDialog2 == null) {
            loadingDialog2 = new LoadingDialog(this);
            loadingDialog2.setCancelable(false);
            loadingDialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // With cancelable false, the key listener is the only way to close the dialog
                    // by back press, and it consumes the event so the activity does not also go
                    // back.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissLoadingDialog();
                        return true;
                    }

                    return false;
                }
            });
            loadingDialog2.setCanceledOnTouchOutside(false);
        }

        loadingDialog2.show();
    }

    private Dialog createProgressDialog(int paramInt) {
        progressDialog2 = new LoadingDialog(this);

        progressDialog2.setCancelable(false);
        progressDialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes the dialog and interrupts the worker; closeProgressBar already
                // clears a live thread, so the extra interrupt reaches only a thread that was not
                // alive.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeProgressBar();
                    if (progressThread2 != null) {
                        if (!progressThread2.isInterruptRequested()) {
                            progressThread2.interrupt();
                        }
                    }

                    return true;
                }

                return false;
            }
        });

        progressDialog2.setCanceledOnTouchOutside(false);

        return progressDialog2;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog d2;
        if (id == 2) {
            // Only id 2 is handled here; all other ids go to the parent.
            d2 = createProgressDialog(id);
        } else {
            d2 = super.onCreateDialog(id);
        }

        return d2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 with RESULT_OK goes to the main screen only when the session's user id
        // differs from its ticket.
        if (requestCode == 1000 && Activity.RESULT_OK == resultCode) {
            if (!UserSession.getUserId().equals(UserSession.getTicket())) {
                startMainActivity();
            }
        }
    }


    @Override
    protected void setTitleText(final String paramString) {
        // 网页的 JS 接口（setTitle）在 WebView 的线程上调用这里，标题在主线程上设置
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleText2 != null) {
                    titleText2.setText(paramString);
                }
            }
        });
    }

    /**
     * Only the first entry of permissions and grantResults is checked, so this assumes a request
     * for a single permission. An empty result array, which the platform can deliver when a
     * request is cut short, counts as not granted.
     */
    private boolean isPermissionGranted(int requestCode, String[] permissions, int[] grantResults, int code,
                                        String permission, int permissionTipStr) {
        // The length checks keep an empty result from throwing, and a different request code or
        // permission falls through to false without prompting.
        if (requestCode == code && permissions.length > 0 && grantResults.length > 0) {
            if (permissions[0].equals(permission)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    // A denial ends in the settings dialog, or does nothing when a rationale would
                    // be shown.
                    checkSetPermissions(permissionTipStr, permission);
                }
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Each code pairs one permission with a tip string and a hook. Codes 103 and 104 both end
        // in onStoragePermissionGranted, and 100 and 107 both check CAMERA but call different
        // hooks. Unknown codes skip straight to the parent call.
        switch (requestCode) {
            case 100: {
                if (isPermissionGranted(requestCode, permissions, grantResults, 100,
                        android.Manifest.permission.CAMERA, R.string.camera_permission)) {
                    onCameraPermissionGranted();
                }
            }
            break;
            case 101: {
                if (isPermissionGranted(requestCode, permissions, grantResults, 101,
                        android.Manifest.permission.CALL_PHONE, R.string.call_phone_permission)) {
                    onCallPermissionGranted();
                }
            }
            break;
            case 102: {
                if (isPermissionGranted(requestCode, permissions, grantResults, 102,
                        android.Manifest.permission.READ_SMS, R.string.read_sms_permission)) {
                    onReadSmsPermissionGranted();
                }
            }
            break;
            case 103: {
                if (isPermissionGranted(requestCode, permissions, grantResults, 103,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.read_storage_permission)) {
                    onStoragePermissionGranted();
                }
            }
            break;
            case 104: {
                if (isPermissionGranted(requestCode, permissions, grantResults, 104,
                        Manifest.permission.READ_EXTERNAL_STORAGE, R.string.read_storage_permission)) {
                    onStoragePermissionGranted();
                }
            }
            break;
            case 105: {
                if (isPermissionGranted(requestCode, permissions, grantResults, 105,
                        android.Manifest.permission.ACCESS_FINE_LOCATION, R.string.location_permission)) {
                    // A granted fine location result calls onLocationPermissionGranted.
                    onLocationPermissionGranted();
                }

            }
            break;
            case 106: {
                if (isPermissionGranted(requestCode, permissions, grantResults, 106,
                        android.Manifest.permission.RECORD_AUDIO, R.string.record_permission)) {
                    onRecordPermissionGranted();
                }
            }
            break;
            case 107: {
                if (isPermissionGranted(requestCode, permissions, grantResults, 107,
                        android.Manifest.permission.CAMERA, R.string.video_permission)) {
                    onVideoPermissionGranted();
                }
            }

            break;

            case 108: {
                if (isPermissionGranted(requestCode, permissions, grantResults, 108,
                        Manifest.permission.READ_CALENDAR, R.string.calendar_permission)) {
                    onCalendarPermissionGranted();
                }
            }


            break;
            case 109: {
                if (isPermissionGranted(requestCode, permissions, grantResults, 109,
                        android.Manifest.permission.READ_PHONE_STATE, R.string.read_phone_permission)) {
                    onPhoneStatePermissionGranted();
                }
            }
        }

        // The parent handler runs after the local dispatch, so both see every result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean checkAndRequestPermission(Context context, String permission, int permissionRequestCode) {
        // 判断系统版本是否大于等于6.0
        if (Build.VERSION.SDK_INT >= 23) {
            //判断是否已有该权限
            int hasWritePermission = ContextCompat.checkSelfPermission(context, permission);

            if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[1];
                permissions[0] = permission;
                //如果数据类型不是读取文件类型，就去直接申请权限。
                if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    return true;
                }
                // The request is asynchronous: false means wait for onRequestPermissionsResult
                // with the same code.
                ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    @Override
    public void registerThread(java.lang.Thread paramThread) {
        // Only threads registered here are interrupted in onPause; the list is not synchronized,
        // so registration belongs on the main thread.
        threads2.add(paramThread);
    }


    /**
     * 初始化标题栏
     */
    private void initTitleBar(final boolean hasBackBtn, int titleResId, CharSequence title,
                              int contentLayoutId, Drawable rightButton1DrawableBmp, int rightButton1ImageRes,
                              Drawable rightButton2DrawableBmp, int rightButton2ImageRes, CharSequence rightText,
                              int rightTextResId, boolean isFinish, int touchViewId) {
        this.titleResId2 = titleResId;
        titleString = title == null ? null : title.toString();
        // Goes through the overridden setContentView, so status-bar styling is applied before the
        // title-bar layout inflates, and every findViewById below depends on that layout.
        setContentView(R.layout.common_titlebar_layout);
        // With a null parent the content's root loses its XML layout params; it is sized by the
        // params set below instead.
        contentView2 = LayoutInflater.from(this).inflate(contentLayoutId, null, false);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_title_bar_search://首页搜索
                        startSearchActivity();
                        break;
                    case R.id.ll_title_back:
                        onTitleBackClick();
                        break;
                    case R.id.tv_title_bar_right:
                        onRightTextClick();
                        break;
                    case R.id.iv_title_bar_right_btn1:
                        onRightButton1Click();
                        break;
                    case R.id.iv_title_bar_right_btn2:
                        onRightButton2Click();
                        break;
                }
            }
        };
        //返回键
        backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        if (hasBackBtn) {
            backLayout.setVisibility(View.VISIBLE);
        } else {
            backLayout.setVisibility(View.GONE);
        }

        //右边文字
        rightTextView = (TextView) findViewById(R.id.tv_title_bar_right);
        // A non-null rightText wins over rightTextResId. For example, rightText "" and resId 5
        // show the view with empty text, while "" and 0 hide it.
        if (rightTextResId > 0 || (!TextUtils.isEmpty(rightText))) {
            rightTextView.setVisibility(View.VISIBLE);
            String rightTextStr = rightText != null ? rightText.toString() : getString(rightTextResId);
            rightTextView.setText(rightTextStr);
        } else {
            rightTextView.setVisibility(View.GONE);
        }

        //右边按钮1
        rightButton12 = (ImageView) findViewById(R.id.iv_title_bar_right_btn1);
        // A Drawable takes precedence over an image resource id; the button is hidden only when
        // neither is given.
        if (rightButton1ImageRes > 0 || rightButton1DrawableBmp != null) {
            rightButton12.setVisibility(View.VISIBLE);
            if (rightButton1DrawableBmp == null) {
                rightButton12.setImageResource(rightButton1ImageRes);
            } else {
                rightButton12.setImageDrawable(rightButton1DrawableBmp);
            }
        } else {
            rightButton12.setVisibility(View.GONE);
        }

        //右边按钮2
        rightButton22 = (ImageView) findViewById(R.id.iv_title_bar_right_btn2);
        if (rightButton2ImageRes > 0 || rightButton2DrawableBmp != null) {
            rightButton22.setVisibility(View.VISIBLE);
            if (rightButton2DrawableBmp == null) {
                rightButton22.setImageResource(rightButton2ImageRes);
            } else {
                rightButton22.setImageDrawable(rightButton2DrawableBmp);
            }
        } else {
            rightButton22.setVisibility(View.GONE);
        }
        // title text
        titleText2 = (TextView) findViewById(R.id.tv_title_bar_title);
        // A positive title resource wins over the plain title string; with neither, the title is
        // set to null.
        String titleText = titleResId2 > 0 ? getString(titleResId2) : titleString;
        titleText2.setText(titleText);
        //按钮点击
        backLayout.setOnClickListener(onClickListener);
        rightTextView.setOnClickListener(onClickListener);
        rightButton12.setOnClickListener(onClickListener);
        rightButton22.setOnClickListener(onClickListener);

        // The search view gets the shared listener but is always hidden here, so its branch runs
        // only if a subclass shows it.
        searchText = (TextView) findViewById(R.id.tv_title_bar_search);
        searchText.setOnClickListener(onClickListener);
        searchText.setVisibility(View.GONE);

        contentLayout2 = (FrameLayout) findViewById(R.id.content);
        if (contentView2 != null) {
            // The cast requires the content frame's parent in common_titlebar_layout to be a
            // RelativeLayout; the caller's view is then added to fill the frame.
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) contentLayout2.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;

            contentLayout2.addView(contentView2, layoutParams);
        }

        //设置样式
        backImage2 = (ImageView) findViewById(R.id.iv_back);

        //标题
        findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.theme_color));

        backLayout.setBackgroundColor(getResources().getColor(R.color.theme_color));
        backImage2.setImageResource(R.drawable.arrow_left_white);
        titleText2.setTextColor(getResources().getColor(R.color.white));
        rightTextView.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.v_title_line).setVisibility(View.GONE);
    }

    /**
     * 搜索
     */
    private void startSearchActivity() {
        Intent intent = new Intent();
        intent.setClass(this, SearchActivity.class);
        startActivity(intent);

    }

    /**
     * 回到首页
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and finishes the activities above it,
        // rather than stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.fentavik.int", 2);
        startActivity(intent);
    }

    /**
     * 使用自定义的标题栏
     */
    @Override
    protected void setContentViewWithTitleBar(int titleResId, int contentViewId,
                                              boolean isFinish, int touchViewId) {
        // A zero title resource skips the title bar, so the title-bar view fields are not assigned
        // on this path.
        if (titleResId == 0) {
            super.setContentView(contentViewId);
        } else {
            initTitleBar(true, titleResId, null, contentViewId, null, 0, null, 0,
                    null, 0, isFinish, touchViewId);
        }
    }

    @Override
    protected void setContentViewWithTitleTextAndRightText(CharSequence titleText, int contentViewId,
                                                           CharSequence rightText, boolean isFinish, int touchViewId) {
        // Null title and right text become "", so the right text hides, because "" with resource 0
        // is empty, and the title shows as blank.
        initTitleBar(true, 0, titleText == null ? "" : titleText, contentViewId, null, 0,
                null, 0, rightText == null ? "" : rightText, 0, isFinish, touchViewId);
    }

    /**
     * Builds the same title bar as initTitleBar, but reads every setting from a ContentView. That
     * object's title resource is also stored in titleResId2, so it wins over its title text.
     */
    public void applyContentView(ContentView contentView) {
        boolean hasBackBtn = contentView.isHasBackBtn();
        this.titleResId2 = contentView.getTitleResId();
        CharSequence title = contentView.getTitle();
        int contentLayoutId = contentView.getLayout();

        Drawable rightButton1DrawableBmp = contentView.getDrawable();
        int rightButton1ImageRes = contentView.getDrawableRes();
        Drawable rightButton2DrawableBmp = contentView.getDrawable2();
        int rightButton2ImageRes = contentView.getDrawableRes2();

        CharSequence rightText = contentView.getRightText();
        int rightTextResId = contentView.getRightTextResId();
        contentView.isFinish();
        contentView.getTouchViewId();

        titleString = title == null ? null : title.toString();
        // As in initTitleBar, this must come first so that the findViewById calls below find the
        // common title-bar views.
        setContentView(R.layout.common_titlebar_layout);
        contentView2 = LayoutInflater.from(this).inflate(contentLayoutId, null, false);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_title_bar_search://首页搜索
                        startSearchActivity();
                        break;
                    case R.id.ll_title_back:
                        onTitleBackClick();
                        break;
                    case R.id.tv_title_bar_right:
                        onRightTextClick();
                        break;
                    case R.id.iv_title_bar_right_btn1:
                        onRightButton1Click();
                        break;
                    case R.id.iv_title_bar_right_btn2:
                        onRightButton2Click();
                        break;
                }
            }
        };
        //返回键
        backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        if (hasBackBtn) {
            backLayout.setVisibility(View.VISIBLE);
        } else {
            backLayout.setVisibility(View.GONE);
        }

        //右边文字
        rightTextView = (TextView) findViewById(R.id.tv_title_bar_right);
        if (rightTextResId > 0 || (!TextUtils.isEmpty(rightText))) {
            rightTextView.setVisibility(View.VISIBLE);
            String rightTextStr = rightText != null ? rightText.toString() : getString(rightTextResId);
            rightTextView.setText(rightTextStr);
        } else {
            rightTextView.setVisibility(View.GONE);
        }

        //右边按钮1
        rightButton12 = (ImageView) findViewById(R.id.iv_title_bar_right_btn1);
        if (rightButton1ImageRes > 0 || rightButton1DrawableBmp != null) {
            rightButton12.setVisibility(View.VISIBLE);
            if (rightButton1DrawableBmp == null) {
                rightButton12.setImageResource(rightButton1ImageRes);
            } else {
                rightButton12.setImageDrawable(rightButton1DrawableBmp);
            }
        } else {
            rightButton12.setVisibility(View.GONE);
        }

        //右边按钮2
        rightButton22 = (ImageView) findViewById(R.id.iv_title_bar_right_btn2);
        if (rightButton2ImageRes > 0 || rightButton2DrawableBmp != null) {
            rightButton22.setVisibility(View.VISIBLE);
            if (rightButton2DrawableBmp == null) {
                rightButton22.setImageResource(rightButton2ImageRes);
            } else {
                rightButton22.setImageDrawable(rightButton2DrawableBmp);
            }
        } else {
            rightButton22.setVisibility(View.GONE);
        }
        // title text
        titleText2 = (TextView) findViewById(R.id.tv_title_bar_title);
        String titleText = titleResId2 > 0 ? getString(titleResId2) : titleString;
        titleText2.setText(titleText);
        //按钮点击
        backLayout.setOnClickListener(onClickListener);
        rightTextView.setOnClickListener(onClickListener);
        rightButton12.setOnClickListener(onClickListener);
        rightButton22.setOnClickListener(onClickListener);

        searchText = (TextView) findViewById(R.id.tv_title_bar_search);
        searchText.setOnClickListener(onClickListener);
        searchText.setVisibility(View.GONE);

        contentLayout2 = (FrameLayout) findViewById(R.id.content);
        if (contentView2 != null) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) contentLayout2.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;

            contentLayout2.addView(contentView2, layoutParams);
        }

        //设置样式
        backImage2 = (ImageView) findViewById(R.id.iv_back);

        //标题
        findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.theme_color));

        backLayout.setBackgroundColor(getResources().getColor(R.color.theme_color));
        backImage2.setImageResource(R.drawable.arrow_left_white);
        titleText2.setTextColor(getResources().getColor(R.color.white));
        rightTextView.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.v_title_line).setVisibility(View.GONE);
    }

    protected void setTitleBar(CharSequence title,
                               int contentLayoutId,
                               boolean isFinish,
                               int touchViewId) {
        // No right text or buttons are requested, so those views end up hidden.
        initTitleBar(true, 0, title == null ? "" : title, contentLayoutId, null, 0,
                null, 0, null, 0, isFinish, touchViewId);
    }

    /**
     * 右边按钮1点击回调
     */
    @Override
    protected void onRightButton1Click() {

    }

    public ImageView getRightButton1() {
        return rightButton12;
    }

    /**
     * 右边按钮2点击回调
     */
    @Override
    protected void onRightButton2Click() {

    }

    @Override
    protected void setContentViewWithTitleResAndRightText(int titleResId, int contentViewId,
                                                          int rightTextResId, boolean isFinish, int touchViewId) {
        if (titleResId == 0 && rightTextResId == 0) {
            super.setContentView(contentViewId);
        } else {
            // The back button is shown only with a title resource. For example, titleResId 0 with
            // rightTextResId 7 gives a bar with right text, no back button and a null title.
            initTitleBar(titleResId != 0, titleResId, null, contentViewId, null, 0,
                    null, 0, null, rightTextResId, isFinish, touchViewId);
        }
    }

    /**
     * 使用带回退响应的标题栏
     */
    @Override
    protected void setContentViewWithTitleDrawable(CharSequence title, int contentViewId, Drawable drawable,
                                                   boolean isFinish, int touchViewId) {
        // The drawable becomes right button 1, shown by its Drawable since no resource id is
        // passed.
        initTitleBar(true, 0, title == null ? "" : title, contentViewId, drawable, 0, null, 0, null, 0, isFinish, touchViewId);
    }

    /**
     * 右边文字点击回调
     */
    @Override
    protected void onRightTextClick() {

    }

    /**
     * 左边按钮点击回调
     */
    @Override
    protected void onTitleBackClick() {
        // Routes to the overridden onBackPressed, which finishes this activity.
        onBackPressed();
    }

    /**
     * 显示或隐藏标题栏
     */
    protected void setTitleBarVisible(boolean visible) {
        if (visible) {
            // ll_title_bar belongs to the common title-bar layout, so this applies only after one
            // of the title-bar setters has run.
            findViewById(R.id.ll_title_bar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_title_bar).setVisibility(View.GONE);
        }

    }

    /**
     * 设置右边按钮1图片
     */
    @Override
    protected void setRightButton1Image(int resId) {
        // Zero or a negative id hides the button instead of loading a resource.
        if (resId <= 0) {
            rightButton12.setVisibility(View.GONE);
        } else {
            rightButton12.setVisibility(View.VISIBLE);
            rightButton12.setImageResource(resId);
        }
    }

    /**
     * 设置右边文字内容
     */
    @Override
    protected void setRightTextRes(int resId) {
        if (resId <= 0) {
            rightTextView.setVisibility(View.GONE);
        } else {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(resId);
        }
    }

    @Override
    protected void setRightText(String txt) {
        // Null or empty text hides the view.
        if (TextUtils.isEmpty(txt)) {
            rightTextView.setVisibility(View.GONE);
        } else {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(txt);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling the parent, so any parent back handling is bypassed.
        finish();
    }

    /**
     * 沉浸状态栏（4.4以上系统有效）
     */
    public void setStatusBarEnabled(boolean enabled) {
        // Read by setContentView, so it must be set before the layout is installed to have any
        // effect.
        immersiveEnabled = enabled;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatusBar(boolean on) {
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            win.addFlags(bits);
        } else {
            win.clearFlags(bits);
        }
        // setSystemUiVisibility replaces all earlier visibility flags with only the light status
        // bar flag, which asks for dark status-bar icons.
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The helper styling runs before the layout is inflated. The API 28 translucent call below
        // runs after super.setContentView, once the decor view exists.
        if (immersiveEnabled) {
            immersiveEnabled = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatusBar(true);
            }
            StatusBarHelper mStatusBarHelper = new StatusBarHelper(this);
            // 设置透明状态栏
            mStatusBarHelper.setTranslucent(true);

            // 设置状态栏颜色
            mStatusBarHelper.setStatusBarColor(R.color.theme_color);

            // 状态栏字体不使用深色模式
            StatusBarHelper.setMiuiStatusBarDarkMode(this, false);
            StatusBarHelper.setFlymeStatusBarDarkMode(this, false);
        }
        // All title-bar setup also passes through here, since initTitleBar and applyContentView
        // call this override.
        super.setContentView(layoutResID);
        if (immersiveEnabled) {
            if (Build.VERSION.SDK_INT >= 28) {
                StatusBarUtils.setTranslucentStatusBar(this);
            }
        }

    }
}
