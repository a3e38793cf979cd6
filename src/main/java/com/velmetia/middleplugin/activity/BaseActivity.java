/*
 * Wraps a subclass layout in a shared title bar, tints the status bar by app type, and handles
 * runtime permissions, loading dialogs and worker threads for the activities built on it. The
 * setContentViewWith... methods route through initTitleBar into the overridden setContentView, so
 * the status bar is styled before the title bar frame is inflated and the subclass layout is added
 * to its content frame. Permission requests go out through checkAndRequestPermission and come back
 * in onRequestPermissionsResult, which calls empty hooks such as onCameraPermissionGranted for
 * subclasses to override. A denied permission may lead to a settings dialog, and for fine location
 * the outcome is reported later in onResume through the locationSettingsPending flag. Progress
 * work is tied to the lifecycle: onPause closes the progress dialog and interrupts the progress
 * thread and each live registered thread.
 */
package com.velmetia.middleplugin.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.R;
import com.fentavik.dialog.LoadingDialog;
import com.velmetia.middleplugin.utils.AppTypeUtils;
import com.velmetia.middleplugin.utils.StatusBarUtils;
import com.velmetia.middleplugin.utils.TipDialogUtils;
import com.velmetia.middleplugin.view.TitleBarConfig;
import com.ky.syntask.XThread;
import com.ky.syntask.exception.KyException;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类
 */
public class BaseActivity extends AppCompatActivity {
    private String logTag = BaseActivity.class.getSimpleName();
    /** Set when the user is sent to the settings screen; onResume then reports the location result. */
    protected boolean locationSettingsPending = false;
    /**
     * Threads handed in through registerThread. onPause interrupts the ones still alive and then
     * empties the list, so a thread must be registered again after each pause to stay tracked.
     */
    private final List<Thread> threads = new ArrayList<Thread>();
    private TextView titleTextView;
    private int titleResId;
    private String titleText;
    private View contentView;
    private FrameLayout contentLayout;
    private ImageView rightButton1;
    private ImageView rightButton2;
    private ImageView backImage;
    private TextView rightTextView;
    private LinearLayout titleBackLayout;
    private int state = NONE_DIALOG;// dialog状态
    /**
     * Id of the managed progress dialog used by showDialog and removeDialog. It starts at 0,
     * startProgressBar sets it to PROGRESS_DIALOG, and it becomes -1 if removeDialog throws.
     */
    private int progressDialogId;// 进度对话框id
    /**
     * Built by createProgressDialog through the managed dialog mechanism and set back to null by
     * closeProgressBar.
     */
    public LoadingDialog progressDialog;
    private int progressMessageId;
    /**
     * Worker tied to the progress dialog; it is interrupted when the dialog is closed or its back
     * key is pressed.
     */
    private XThread progressThread;
    /**
     * Created lazily by showLoadingDialog and reused for every later show.
     */
    public LoadingDialog loadingDialog;
    protected NotificationManager notificationManager;

    /**
     * Read by setContentView. A subclass must set it to false before calling setContentView to
     * keep the theme's own status bar.
     */
    public boolean immersiveEnabled = true;

    private final static int NONE_DIALOG = 0;
    /**
     * Managed dialog id that onCreateDialog maps to createProgressDialog.
     */
    private final static int PROGRESS_DIALOG = 2;

    /**
     * 设置状态栏透明与否
     */
    @TargetApi(19)
    private void setTranslucentStatusBar(boolean on) {
        Window win = getWindow();
        // Lets the window paint the status bar background itself. When on is true, the status bar
        // also becomes translucent so content can draw under it.
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (on) {
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // setSystemUiVisibility replaces all visibility flags with the light status bar flag
        // alone, which asks for dark status bar icons whatever on is. The flag only takes effect
        // from API 23.
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Returns true only when requestCode equals rquestId and the first result is the expected
     * permission, granted. If that permission was denied, it calls checkSetPermissions with resId,
     * which may show the settings dialog. A different code or permission name returns false
     * without any dialog.
     */
    private boolean isPermissionGranted(int requestCode, String[] permissions, int[] grantResults, int rquestId, String permission, int resId) {
        if (requestCode == rquestId) {
            // Only the first entry of the result arrays is checked, so a request for several
            // permissions is judged by its first permission alone; empty result arrays count as
            // not granted.
            if (permissions.length == 0 || grantResults.length == 0) {
                return false;
            }
            if (permissions[0].equals(permission) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else if (permissions[0].equals(permission)) {
                checkSetPermissions(resId, permission);
                return false;
            }
        }
        return false;
    }

    /**
     * Empty hooks for subclasses to override. onRequestPermissionsResult calls them after a grant;
     * onLocationPermissionGranted is instead called from onResume after a trip to the settings
     * screen.
     */
    protected void onCameraPermissionGranted() {

    }

    protected void onVideoPermissionGranted() {

    }

    protected void onStoragePermissionGranted() {

    }

    protected void onRecordPermissionGranted() {

    }

    protected void onLocationPermissionGranted() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request code is paired with the permission it expects and the message shown if that
        // permission is denied; codes 100 and 107 both expect CAMERA but report to different
        // hooks. Example: code 103 with WRITE_EXTERNAL_STORAGE denied shows the
        // read_storage_permission message and calls no hook. Any other code reaches no hook here.
        switch (requestCode) {
            case 100:
                if (isPermissionGranted(requestCode, permissions, grantResults, 100, Manifest.permission.CAMERA, R.string.camera_permission_plugin)) {
                    // 有权限
                    onCameraPermissionGranted();
                }
                break;
            case 107:
                if (isPermissionGranted(requestCode, permissions, grantResults, 107, Manifest.permission.CAMERA, R.string.video_permission_plugin)) {
                    onVideoPermissionGranted();
                }
                break;
            case 106:
                if (isPermissionGranted(requestCode, permissions, grantResults, 106, Manifest.permission.RECORD_AUDIO, R.string.record_permission_plugin)) {
                    onRecordPermissionGranted();
                }
                break;
            case 103:
                if (isPermissionGranted(requestCode, permissions, grantResults, 103, Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.read_storage_permission)) {
                    onStoragePermissionGranted();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 添加自定义样式
    private void initTitleBar(boolean isShowBackBtn, final int titleResId, CharSequence titleTxt,
                              int layoutId, Drawable rightbtn1Icon, int rightbtn1IconRes, Drawable rightbtn2Icon, int rightbtn2IconRes,
                              CharSequence rightTxt, int rightTxtRes, boolean enableImmersive, int statusBarColorResId) {
        // Stores the title for later use; a positive titleResId wins over titleTxt when the text
        // is set below.
        this.titleResId = titleResId;
        this.titleText = titleTxt == null ? null : titleTxt.toString();
        // This goes through the overridden setContentView, so status bar styling is applied before
        // the frame layout is inflated. Every findViewById call below depends on this layout being
        // set.
        setContentView(R.layout.common_titlebar_layout);

        // Inflated with no parent, so the root's own layout params are dropped and the frame
        // params set below decide its size.
        contentView = LayoutInflater.from(this).inflate(layoutId, null, false);

        // One listener serves all four title bar widgets and sends each click, by view id, to an
        // overridable hook. The back area calls onTitleBackClick, which by default finishes the
        // activity through onBackPressed.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ll_title_back) {
                    onTitleBackClick();
                } else if (v.getId() == R.id.tv_title_bar_right) {
                    onRightTextClick();
                } else if (v.getId() == R.id.iv_title_bar_right_btn1) {
                    onRightButton1Click();
                } else if (v.getId() == R.id.iv_title_bar_right_btn2) {
                    onRightButton2Click();
                }
            }
        };
        titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        if (isShowBackBtn) {
            titleBackLayout.setVisibility(View.VISIBLE);
        } else {
            titleBackLayout.setVisibility(View.GONE);
        }
        rightTextView = (TextView) findViewById(R.id.tv_title_bar_right);
        // The view is shown when a positive resource or non-empty text is given. Non-null text,
        // even empty, is used over the resource. Example: rightTxt "" with a positive rightTxtRes
        // shows the view with empty text, while rightTxt null with that resource shows its string.
        if (rightTxtRes > 0 || !TextUtils.isEmpty(rightTxt)) {
            rightTextView.setVisibility(View.VISIBLE);
            String txt = rightTxt != null ? rightTxt.toString() : getString(rightTxtRes);
            rightTextView.setText(txt);
        } else {
            rightTextView.setVisibility(View.GONE);
        }
        rightButton1 = (ImageView) findViewById(R.id.iv_title_bar_right_btn1);
        // An icon drawable takes precedence over an icon resource. With neither, the button is
        // hidden, so the click listener set below cannot fire for it.
        if (rightbtn1IconRes > 0 || rightbtn1Icon != null) {
            rightButton1.setVisibility(View.VISIBLE);
            if (rightbtn1Icon == null) {
                rightButton1.setImageResource(rightbtn1IconRes);
            } else {
                rightButton1.setImageDrawable(rightbtn1Icon);
            }
        } else {
            rightButton1.setVisibility(View.GONE);
        }
        rightButton2 = (ImageView) findViewById(R.id.iv_title_bar_right_btn2);
        if (rightbtn2IconRes > 0 || rightbtn2Icon != null) {
            rightButton2.setVisibility(View.VISIBLE);
            if (rightbtn2Icon == null) {
                rightButton2.setImageResource(rightbtn2IconRes);
            } else {
                rightButton2.setImageDrawable(rightbtn2Icon);
            }
        } else {
            rightButton2.setVisibility(View.GONE);
        }
        titleTextView = (TextView) findViewById(R.id.tv_title_bar_title);
        // Example: titleResId 0 with titleTxt "Home" shows "Home"; any positive titleResId shows
        // that string and titleTxt is not displayed.
        String titleStr = titleResId > 0 ? getString(titleResId) : titleText;
        titleTextView.setText(titleStr);

        titleBackLayout.setOnClickListener(listener);
        rightTextView.setOnClickListener(listener);
        rightButton1.setOnClickListener(listener);
        rightButton2.setOnClickListener(listener);

        contentLayout = (FrameLayout) findViewById(R.id.content);
        if (contentView != null) {
            FrameLayout v = contentLayout;
            // The cast requires the content frame to sit inside a RelativeLayout in
            // common_titlebar_layout. The frame's own params object, now full-size and centered,
            // is the one handed to the child as well.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            contentLayout.addView(contentView, layoutParams);
        }
        backImage = (ImageView) findViewById(R.id.iv_back);

        // For the six listed app types, the bar and back area take that type's theme color, the
        // back arrow and texts turn white, and the divider line is hidden. Other app types keep
        // the layout's colors. getAppType is called again for every comparison.
        if (AppTypeUtils.getAppType(this).equals("nxjssc") || AppTypeUtils.getAppType(this).equals("wuhan") || AppTypeUtils.getAppType(this).equals("tjkjcg") || AppTypeUtils.getAppType(this).equals("gjls") || AppTypeUtils.getAppType(this).equals("longyan") || AppTypeUtils.getAppType(this).equals("yichun")) {
            if (AppTypeUtils.getAppType(this).equals("nxjssc")) {
                findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.ningxia_theme_color));
                titleBackLayout.setBackgroundColor(getResources().getColor(R.color.ningxia_theme_color));
            } else if (AppTypeUtils.getAppType(this).equals("wuhan")) {
                findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.wuhan_theme_color));
                titleBackLayout.setBackgroundColor(getResources().getColor(R.color.wuhan_theme_color));
            } else if (AppTypeUtils.getAppType(this).equals("tjkjcg")) {
                findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.tianjin_theme_color));
                titleBackLayout.setBackgroundColor(getResources().getColor(R.color.tianjin_theme_color));
            } else if (AppTypeUtils.getAppType(this).equals("gjls")) {
                findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.gjls_theme_color));
                titleBackLayout.setBackgroundColor(getResources().getColor(R.color.gjls_theme_color));
            } else if (AppTypeUtils.getAppType(this).equals("longyan")) {
                findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.longyan_theme_color));
                titleBackLayout.setBackgroundColor(getResources().getColor(R.color.longyan_theme_color));
            } else if (AppTypeUtils.getAppType(this).equals("yichun")) {
                findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.yichun_theme_color));
                titleBackLayout.setBackgroundColor(getResources().getColor(R.color.yichun_theme_color));
            }
            backImage.setImageResource(R.drawable.arrow_left_white);
            titleTextView.setTextColor(getResources().getColor(R.color.white));
            rightTextView.setTextColor(getResources().getColor(R.color.white));
            findViewById(R.id.v_title_line).setVisibility(View.GONE);
        }
    }

    private boolean resetScreenOrientation() {
        // Reaches the activity's private ActivityInfo by reflection and sets its screen
        // orientation to unspecified. It returns false, leaving the value untouched, if the field
        // cannot be read or written. onCreate calls it only on API 26 for a translucent or
        // floating window.
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 改变标题栏
     */
    public void setTitleBarConfig(TitleBarConfig titleBarConfig) {
        // Rebuilds the title bar from a TitleBarConfig in the same steps as initTitleBar. It
        // replaces the whole content view, so the subclass layout is inflated anew and views found
        // earlier are no longer on screen.
        boolean isShowBackBtn = titleBarConfig.isShowBackBtn();
        this.titleResId = titleBarConfig.getTitleResId();
        CharSequence titleTxt = titleBarConfig.getTitleText();
        int layoutId = titleBarConfig.getLayoutId();
        Drawable rightbtn1Icon = titleBarConfig.getRightButton1Icon();
        int rightbtn1IconRes = titleBarConfig.getRightButton1IconRes();
        Drawable rightbtn2Icon = titleBarConfig.getRightButton2Icon();
        int rightbtn2IconRes = titleBarConfig.getRightButton2IconRes();
        CharSequence rightTxt = titleBarConfig.getRightText();
        int rightTxtRes = titleBarConfig.getRightTextRes();
        titleBarConfig.isEnableImmersive();
        titleBarConfig.getStatusBarColorResId();
        this.titleText = titleTxt == null ? null : titleTxt.toString();
        setContentView(R.layout.common_titlebar_layout);

        contentView = LayoutInflater.from(this).inflate(layoutId, null, false);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ll_title_back) {
                    onTitleBackClick();
                } else if (v.getId() == R.id.tv_title_bar_right) {
                    onRightTextClick();
                } else if (v.getId() == R.id.iv_title_bar_right_btn1) {
                    onRightButton1Click();
                } else if (v.getId() == R.id.iv_title_bar_right_btn2) {
                    onRightButton2Click();
                }
            }
        };
        titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        if (isShowBackBtn) {
            titleBackLayout.setVisibility(View.VISIBLE);
        } else {
            titleBackLayout.setVisibility(View.GONE);
        }
        rightTextView = (TextView) findViewById(R.id.tv_title_bar_right);
        if (rightTxtRes > 0 || !TextUtils.isEmpty(rightTxt)) {
            rightTextView.setVisibility(View.VISIBLE);
            String txt = rightTxt != null ? rightTxt.toString() : getString(rightTxtRes);
            rightTextView.setText(txt);
        } else {
            rightTextView.setVisibility(View.GONE);
        }
        rightButton1 = (ImageView) findViewById(R.id.iv_title_bar_right_btn1);
        if (rightbtn1IconRes > 0 || rightbtn1Icon != null) {
            rightButton1.setVisibility(View.VISIBLE);
            if (rightbtn1Icon == null) {
                rightButton1.setImageResource(rightbtn1IconRes);
            } else {
                rightButton1.setImageDrawable(rightbtn1Icon);
            }
        } else {
            rightButton1.setVisibility(View.GONE);
        }
        rightButton2 = (ImageView) findViewById(R.id.iv_title_bar_right_btn2);
        if (rightbtn2IconRes > 0 || rightbtn2Icon != null) {
            rightButton2.setVisibility(View.VISIBLE);
            if (rightbtn2Icon == null) {
                rightButton2.setImageResource(rightbtn2IconRes);
            } else {
                rightButton2.setImageDrawable(rightbtn2Icon);
            }
        } else {
            rightButton2.setVisibility(View.GONE);
        }
        titleTextView = (TextView) findViewById(R.id.tv_title_bar_title);
        // As in initTitleBar, a positive title resource from the config wins over the config's
        // title text.
        String titleStr = titleResId > 0 ? getString(titleResId) : titleText;
        titleTextView.setText(titleStr);

        titleBackLayout.setOnClickListener(listener);
        rightTextView.setOnClickListener(listener);
        rightButton1.setOnClickListener(listener);
        rightButton2.setOnClickListener(listener);

        contentLayout = (FrameLayout) findViewById(R.id.content);
        if (contentView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            contentLayout.addView(contentView, layoutParams);
        }
        backImage = (ImageView) findViewById(R.id.iv_back);

        // Same per-app-type theming as initTitleBar; a change to one copy has to be made in the
        // other as well.
        if (AppTypeUtils.getAppType(this).equals("nxjssc") || AppTypeUtils.getAppType(this).equals("wuhan") || AppTypeUtils.getAppType(this).equals("tjkjcg") || AppTypeUtils.getAppType(this).equals("gjls") || AppTypeUtils.getAppType(this).equals("longyan") || AppTypeUtils.getAppType(this).equals("yichun")) {
            if (AppTypeUtils.getAppType(this).equals("nxjssc")) {
                findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.ningxia_theme_color));
                titleBackLayout.setBackgroundColor(getResources().getColor(R.color.ningxia_theme_color));
            } else if (AppTypeUtils.getAppType(this).equals("wuhan")) {
                findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.wuhan_theme_color));
                titleBackLayout.setBackgroundColor(getResources().getColor(R.color.wuhan_theme_color));
            } else if (AppTypeUtils.getAppType(this).equals("tjkjcg")) {
                findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.tianjin_theme_color));
                titleBackLayout.setBackgroundColor(getResources().getColor(R.color.tianjin_theme_color));
            } else if (AppTypeUtils.getAppType(this).equals("gjls")) {
                findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.gjls_theme_color));
                titleBackLayout.setBackgroundColor(getResources().getColor(R.color.gjls_theme_color));
            } else if (AppTypeUtils.getAppType(this).equals("longyan")) {
                findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.longyan_theme_color));
                titleBackLayout.setBackgroundColor(getResources().getColor(R.color.longyan_theme_color));
            } else if (AppTypeUtils.getAppType(this).equals("yichun")) {
                findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.yichun_theme_color));
                titleBackLayout.setBackgroundColor(getResources().getColor(R.color.yichun_theme_color));
            }
            backImage.setImageResource(R.drawable.arrow_left_white);
            titleTextView.setTextColor(getResources().getColor(R.color.white));
            rightTextView.setTextColor(getResources().getColor(R.color.white));
            findViewById(R.id.v_title_line).setVisibility(View.GONE);
        }
    }

    /**
     * 标题栏，layoutResId设置标题内容
     *
     * @param statusBarColorResId 设置沉浸式时状态栏颜色
     */
    protected void setContentViewWithTitleBar(int layoutResId, int contentLayoutResId, boolean enableImmersive, int statusBarColorResId) {
        // layoutResId is passed on as the title string resource, not a layout. With 0, the
        // superclass shows contentLayoutResId alone, skipping this class's status bar styling.
        if (layoutResId == 0) {
            super.setContentView(contentLayoutResId);
        } else {
            initTitleBar(true, layoutResId, null, contentLayoutResId, null, 0,
                    null, 0, null, 0, enableImmersive, statusBarColorResId);
        }
    }

    /**
     * 标题栏，layoutResId设置标题内容，resId设置右边文字
     *
     * @param statusBarColorResId 设置沉浸式时状态栏颜色
     */
    protected void setContentViewWithTitleResAndRightText(int layoutResId, int contentLayoutResId, int resId, boolean enableImmersive, int statusBarColorResId) {
        // With neither a title nor a right text, the superclass shows the content alone and status
        // bar styling is skipped. Otherwise the back button shows only when a title resource is
        // given, and resId becomes the right text resource. Example: layoutResId 0 with a positive
        // resId gives a bar with no back button, an empty title and that right text.
        if (layoutResId == 0 && resId == 0) {
            super.setContentView(contentLayoutResId);
        } else {
            initTitleBar(layoutResId != 0, layoutResId, null, contentLayoutResId, null, 0,
                    null, 0, null, resId, enableImmersive, statusBarColorResId);
        }
    }

    /**
     * 标题栏，title设置标题内容
     *
     * @param statusBarColorResId 设置沉浸式时状态栏颜色
     */
    protected void setContentViewWithTitleDrawable(CharSequence title, int contentLayoutResId, Drawable rightButton, boolean enableImmersive, int statusBarColorResId) {
        // A null title becomes empty text. rightButton is used as the first right button's icon,
        // so that button shows whenever it is non-null.
        initTitleBar(true, 0, title == null ? "" : title, contentLayoutResId, rightButton, 0, null,
                0, null, 0, enableImmersive, statusBarColorResId);
    }


    /**
     * 标题栏，title设置标题内容
     *
     * @param statusBarColorResId 设置沉浸式时状态栏颜色
     */
    protected void setContentViewWithTitleTextAndRightText(CharSequence title, int contentLayoutResId, CharSequence rightTxt, boolean enableImmersive, int statusBarColorResId) {
        // A null right text becomes "" which, with no resource, hides the right text view.
        initTitleBar(true, 0, title == null ? "" : title, contentLayoutResId, null, 0, null,
                0, rightTxt == null ? "" : rightTxt, 0, enableImmersive, statusBarColorResId);
    }

    /**
     * 设置右边按钮1图片
     */
    protected void setRightButton1Image(int drawableId) {
        // Needs a title bar built first, since rightButton1 is only looked up there. A zero or
        // negative id hides the button.
        if (drawableId <= 0) {
            rightButton1.setVisibility(View.GONE);
        } else {
            rightButton1.setVisibility(View.VISIBLE);
            rightButton1.setImageResource(drawableId);
        }
    }

    /**
     * 设置右边文字内容
     */
    protected void setRightTextRes(int resId) {
        // Needs a title bar built first. A non-positive id hides the text view rather than
        // clearing its text.
        if (resId <= 0) {
            rightTextView.setVisibility(View.GONE);
        } else {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(resId);
        }
    }

    protected void setRightText(String txt) {
        // Null or empty text hides the view.
        if (TextUtils.isEmpty(txt)) {
            rightTextView.setVisibility(View.GONE);
        } else {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(txt);
        }
    }

    protected void setTitleText(String txt) {
        // Unlike the other setters this one checks for null, so it does nothing when no title bar
        // was built.
        if (titleTextView != null) {
            titleTextView.setText(txt);
        }
    }

    protected void onRightTextClick() {
    }

    protected void onRightButton1Click() {
    }

    protected void onRightButton2Click() {
    }

    protected void onTitleBackClick() {
        // By default this goes to onBackPressed, which here finishes the activity; override it to
        // handle the back area differently.
        onBackPressed();
    }

    /**
     * 显示等待框
     */
    public synchronized void showLoadingDialog() {
        if (isFinishing()) {
            // 界面已关闭
            return;
        }
        // A single dialog instance is created lazily and reused. Touch and the default back
        // handling cannot cancel it; the back key instead dismisses it through
        // dismissLoadingDialog and returns true so the key is consumed.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissLoadingDialog();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // Does nothing if no loading dialog has been created yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 调用麦克风录音，判断是否有录音权限
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("InlinedApi")
    public boolean checkRecorderPermission() {
        boolean isAvailble;
        // Decides by actually recording rather than by asking the permission API: 44100 Hz stereo
        // 16-bit PCM from the microphone, using the smallest buffer the platform reports.
        final int SAMPLE_RATE = 44100;
        final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
        try {
            // A start failure is only logged; the recording state check below decides the result.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // 检测是否已进入录音状态
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            // 无法开始录音
            audioRecord.release();
            return false;
        }

        // 检测是否能读到录音数据
        byte[] data = new byte[1024];
        // A blocking read of up to 1024 bytes. Example: a read returning 1024 gives true, while 0
        // or ERROR_INVALID_OPERATION stops and releases the recorder and gives false.
        int result = audioRecord.read(data, 0, data.length);
        if (result != AudioRecord.ERROR_INVALID_OPERATION && result > 0) {
            isAvailble = true;
            // The recorder is stopped and released here on success; the failure paths release it
            // as well.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        } else {
            // 无法读录音数据
            isAvailble = false;
            audioRecord.stop();
            audioRecord.release();
        }
        return isAvailble;
    }

    public boolean isCameraAvailable() {
        // Opens the default camera and writes its own parameters back to it, to prove the camera
        // can be used. Any exception gives false, including the failure that follows the null
        // Camera.open returns when there is no back-facing camera. The finally block releases the
        // camera, and a release failure is only logged.
        Camera theCamera = null;
        boolean result = true;
        try {
            theCamera = Camera.open();
            theCamera.setParameters(theCamera.getParameters());
        } catch (Exception e) {
            result = false;
        } finally {
            try {
                if (theCamera != null)
                    theCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 检查权限，无权限时申请（READ_EXTERNAL_STORAGE 除外）。
     *
     * @param permission 权限名。
     * @return true：有权限或无需申请；false：已发起申请。
     */
    public boolean checkAndRequestPermission(Context context, String permission, int requestId) {
        // Below API 23 permissions are granted at install time, so true is returned at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            // READ_EXTERNAL_STORAGE is reported as available even when not granted, and no request
            // is made for it.
            if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return true;
            } else {
                // The answer arrives asynchronously in onRequestPermissionsResult with requestId,
                // so false means "asked", not "refused". Example: CAMERA with requestId 100 ends
                // in onCameraPermissionGranted if the user allows it.
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestId);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 判断相应的权限是否允许，如果不允许，则提示
     *
     * @param msgResId   提示的内容
     * @param permission 权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkSetPermissions(int msgResId, final String permission) {
        // shouldShowRequestPermissionRationale returns false, for example, when the user has
        // chosen not to be asked again. Only in that case is the settings dialog shown; otherwise
        // this method shows nothing.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, permission)) {
            // 提示用户去设置打开权限
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(msgResId)
                    .setCancelable(false)
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details page in the system settings, where the user
                            // can switch the permission on by hand.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));

                            // 跳转到应用设置界面
                            startActivity(intent);
                            // Only for fine location do the buttons call back; for the positive
                            // button the result is reported in onResume, once the user is back.
                            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                                locationSettingsPending = true;
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // For any other permission the cancel button only closes the dialog.
                            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                                onLocationPermissionDenied();
                            }
                        }
                    }).create();
            dialog.show();
        }
    }

    protected void onLocationPermissionDenied() {

    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of running the default handling, so back presses do not pop
        // any fragment back stack.
        finish();
    }


    @Override
    public void setContentView(int layoutResID) {
        // Every layout set through this override, including the title bar frame from initTitleBar,
        // gets this treatment unless immersiveEnabled is false. Direct super.setContentView calls
        // elsewhere skip it.
        if (immersiveEnabled) {
            immersiveEnabled = true;
            if (Build.VERSION.SDK_INT >= 19) {
                setTranslucentStatusBar(true);
            }
            // 状态栏颜色随应用类型而定
            StatusBarHelper statusBarHelper = new StatusBarHelper(this);
            statusBarHelper.setStatusBarTintEnabled(true);
            // The six listed app types get their theme color with light icons, matching the
            // colored title bar set up in initTitleBar.
            if (AppTypeUtils.getAppType(this).equals("nxjssc")) {
                statusBarHelper.setStatusBarTintResource(R.color.ningxia_theme_color);
                StatusBarHelper.setStatusBarDarkMode(this, false);
                StatusBarHelper.setStatusBarDarkIcon(this, false);
            } else if (AppTypeUtils.getAppType(this).equals("wuhan")) {
                statusBarHelper.setStatusBarTintResource(R.color.wuhan_theme_color);
                StatusBarHelper.setStatusBarDarkMode(this, false);
                StatusBarHelper.setStatusBarDarkIcon(this, false);
            } else if (AppTypeUtils.getAppType(this).equals("tjkjcg")) {
                statusBarHelper.setStatusBarTintResource(R.color.tianjin_theme_color);
                StatusBarHelper.setStatusBarDarkMode(this, false);
                StatusBarHelper.setStatusBarDarkIcon(this, false);
            } else if (AppTypeUtils.getAppType(this).equals("gjls")) {
                statusBarHelper.setStatusBarTintResource(R.color.gjls_theme_color);
                StatusBarHelper.setStatusBarDarkMode(this, false);
                StatusBarHelper.setStatusBarDarkIcon(this, false);
            } else if (AppTypeUtils.getAppType(this).equals("longyan")) {
                statusBarHelper.setStatusBarTintResource(R.color.longyan_theme_color);
                StatusBarHelper.setStatusBarDarkMode(this, false);
                StatusBarHelper.setStatusBarDarkIcon(this, false);
            } else if (AppTypeUtils.getAppType(this).equals("yichun")) {
                statusBarHelper.setStatusBarTintResource(R.color.yichun_theme_color);
                StatusBarHelper.setStatusBarDarkMode(this, false);
                StatusBarHelper.setStatusBarDarkIcon(this, false);
            } else {
                // Fallback for every other app type: a white bar paired with dark icons so the
                // icons stay readable.
                statusBarHelper.setStatusBarTintResource(R.color.white);
                StatusBarHelper.setStatusBarDarkMode(this, true);
                StatusBarHelper.setStatusBarDarkIcon(this, true);
            }
        }
        super.setContentView(layoutResID);
        if (immersiveEnabled) {
            // From API 28, StatusBarUtils is also applied, after the layout is in place.
            if (Build.VERSION.SDK_INT >= 28) {
                StatusBarUtils.setTranslucentStatusBar(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        // Only on API 26 with a translucent or floating window is the requested orientation
        // cleared, and this happens before super.onCreate runs. setRequestedOrientation drops
        // requests in the same case.
        if (currentApiVersion == Build.VERSION_CODES.O && isWindowTranslucent()) {
            boolean result = resetScreenOrientation();
            Log.e(logTag, "onCreate fixOrientation when Oreo, result = " + result);
        }
        // FLAG_SECURE, set below, keeps the window's content out of screenshots and off non-secure
        // displays. FEATURE_NO_TITLE only takes effect if requested before any content view is
        // set.
        super.onCreate(savedInstanceState);
        // 安全性
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // 去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }


    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        // On API 26 with a translucent or floating window the request is dropped and only logged;
        // everywhere else it is passed to the superclass.
        if (currentApiVersion == Build.VERSION_CODES.O && isWindowTranslucent()) {
            Log.e(logTag, "avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // Part of the managed dialog API. showDialog(PROGRESS_DIALOG) creates the dialog here
        // once, and removeDialog in closeProgressBar discards it so the next showDialog builds a
        // fresh one.
        switch (id) {
            case PROGRESS_DIALOG:
                return createProgressDialog(id);
            default:
                return super.onCreateDialog(id);
        }

    }

    private Dialog createProgressDialog(int id) {
        this.progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface _dialog, int _keyCode, KeyEvent _event) {
                if (_keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back closes the dialog and interrupts the worker. closeProgressBar
                    // interrupts and clears only a live thread, so the check below may still
                    // interrupt a thread it left in place.
                    closeProgressBar();
                    if (progressThread != null && !progressThread.isInterruptRequested()) {
                        progressThread.interrupt();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        progressDialog.setCanceledOnTouchOutside(false);
        return this.progressDialog;
    }

    private boolean isWindowTranslucent() {

        // Reads the internal Window styleable and calls the hidden
        // ActivityInfo.isTranslucentOrFloating through reflection. If any step fails, the
        // exception is logged and false is returned, so the API 26 orientation handling is
        // skipped.
        boolean result = false;
        try {
            int[] windowStyleable = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            TypedArray typedArray = obtainStyledAttributes(windowStyleable);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            result = (boolean) method.invoke(null, typedArray);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to the analytics agent; onPause reports the matching pause.
        MobclickAgent.onResume(this);
        // Set by the settings dialog for fine location. It is cleared before the check so each
        // trip to the settings screen reports one result, granted or denied.
        if (locationSettingsPending) {
            locationSettingsPending = false;
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                onLocationPermissionGranted();
            } else {
                onLocationPermissionDenied();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ties progress work to the foreground: the dialog is removed and its thread interrupted
        // whenever the activity pauses.
        closeProgressBar();
        // Only live threads are interrupted. The list is then cleared even of threads that ignore
        // the interrupt, so they are no longer tracked.
        for (Thread thread : threads) {
            if (thread != null && thread.isAlive()) {
                thread.interrupt();
            }
        }
        threads.clear();
        MobclickAgent.onPause(this);
    }

    public void registerThread(Thread thread) {
        // Kept until the next onPause. Duplicates and null are accepted, and null entries are
        // skipped there.
        threads.add(thread);
    }

    private synchronized void startProgressBar(int resId, XThread thread) {
        if (isFinishing()) {// 界面已关闭
            return;
        }
        // The thread is stored before showDialog so the dialog's back key handler can interrupt
        // it. A second call while the dialog is up reuses the managed dialog and replaces the
        // thread reference, so the earlier thread is no longer interrupted by it.
        progressMessageId = resId;
        progressThread = thread;
        progressDialogId = PROGRESS_DIALOG;
        showDialog(progressDialogId);
    }

    public synchronized void startProgressBarThread(XThread thread) {
        // The thread is only tracked here, not started.
        startProgressBar(0, thread);
    }

    public synchronized void closeProgressBar() {
        try {
            // progressDialogId is 0 before any start, so an early call removes dialog id 0. If
            // removal throws, the id becomes -1 and removal is skipped until startProgressBar sets
            // it again.
            if (progressDialogId != -1) {
                removeDialog(progressDialogId);
                progressDialog = null;
            }
        } catch (Exception e) {
            progressDialogId = -1;
        }

        // A thread that has already ended stays in progressThread; only a live one is interrupted
        // and dropped.
        if (progressThread != null && progressThread.isAlive()) {
            progressThread.interrupt();
            progressThread = null;
        }
    }

    public void sendNetException(int errorId, KyException e) {
        // Broadcasts the error code and message with a receiver permission, so only apps holding
        // that permission receive it. The code -99 also shows the message in a tip dialog over
        // this activity.
        Intent intent = new Intent("com.velmetia.netexception");
        intent.putExtra("code", errorId);
        intent.putExtra("message", e.getMessage());
        sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");
        if (errorId == -99) {
            TipDialogUtils.showTipDialog(this, e.getMessage());
        }
    }
}
