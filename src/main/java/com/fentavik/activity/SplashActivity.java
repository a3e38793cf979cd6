/*
 * Runs the launch screen. onCreate sets up status bar drawing and verifies the app signature,
 * stopping there if the check fails. It then warns on rooted devices and sends a logged-in launch
 * that carries a notification payload straight to MainActivity. Once the privacy protocol is
 * agreed and the permission check passes, initThirdSdk sets up push, fetches places and asks for
 * version info on background tasks. The version callback sets versionChecked and runs
 * checkVersion, which shows an optional or forced update dialog or calls navigateNext.
 * navigateNext waits one second, then opens the guide page or MainActivity.
 */
package com.fentavik.activity;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.velmetia.middleplugin.activity.StatusBarHelper;
import com.velmetia.middleplugin.utils.AppInfoUtils;
import com.velmetia.middleplugin.utils.DimenUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.fentavik.R;
import com.fentavik.callback.ResultCallback;
import com.fentavik.dialog.ConfirmDialog;
import com.fentavik.dialog.ProtocolConfirmDialog;
import com.fentavik.dialog.PromptDialog;
import com.fentavik.utils.AddressDataHolder;
import com.fentavik.utils.LogUtil2;
import com.fentavik.utils.SignatureChecker;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.AppPrefs;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.protocol.data.GetAllPlaceResponse;
import com.fentavik.protocol.data.NewVersionResponse;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SplashActivity extends BaseActivity {
    /**
     * Filled in onCreate with the phone-state permission only.
     */
    public String[] requiredPermissions;
    private String TAG = SplashActivity.class.getSimpleName();

    /**
     * Read from AppPrefs in initThirdSdk. goToHome uses it to choose MainActivity (true) or
     * GuidePageActivity (false).
     */
    private boolean hasOpened = false;
    /**
     * Loaded from AppPrefs in onCreate; when true, checkPermissions is skipped before initThirdSdk
     * runs.
     */
    private boolean hasPermission = false;
    /**
     * Created on the first showDialog call and reused on later calls.
     */
    private ProtocolConfirmDialog protocolDialog;
    /**
     * Set only by the version request callback. Until then navigateNext does nothing, so
     * navigation never starts before the version answer arrives.
     */
    private boolean versionChecked = false;
    /**
     * Permissions checkPermissions will request; when the list is empty the check passes without
     * asking.
     */
    ArrayList<String> pendingPermissions = new ArrayList<String>();
    /**
     * Set by the version callback just before checkVersion; read by both update dialogs and
     * downloadUpdate.
     */
    private NewVersionResponse.NewVersion newVersion;

    /**
     * Optional update. Accepting opens the download URL; skipping stores this versionCode in
     * AppPrefs so checkVersion skips the same version next launch, then continues navigation.
     */
    private void showUpdateDialog() {
        PromptDialog dialog = new PromptDialog(this);
        dialog.setTitleText(getString(R.string.version_update));
        dialog.setContent(newVersion.updateContent);
        dialog.setRightText(getString(R.string.update));
        dialog.setLeftText(getString(R.string.skip));
        dialog.setListener(new ResultCallback() {

            @Override
            public void onResult(Bundle extras) {
                downloadUpdate();
            }

            @Override
            public void cancel() {
                AppPrefs.setVersionCode(newVersion.versionCode);
                navigateNext();
            }
        });
        dialog.show();
    }

    /**
     * 判断是否root
     */
    private boolean isRooted() {
        // Returns true as soon as a file named su exists in any of these five directories. Any
        // exception from the file checks is printed and the result is false.
        String binPath = "/system/bin/";
        String xBinPath = "/system/xbin/";
        String sBinPath = "/system/sbin/";
        String sPath = "/sbin/";
        String venBinPath = "/vendor/bin/";
        try {
            if (new File(binPath + "su").exists()) {
                return true;
            }
            if (new File(xBinPath + "su").exists()) {
                return true;
            }
            if (new File(sBinPath + "su").exists()) {
                return true;
            }
            if (new File(sPath + "su").exists()) {
                return true;
            }
            if (new File(venBinPath + "su").exists()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Decides whether to prompt. Example: installed code 5, server code 7, stored skipped code 7
     * gives navigateNext. With stored code 6 and strongUp 0, the optional dialog shows; with
     * strongUp 1, the forced dialog shows. Server code 5 or lower always navigates.
     */
    private void checkVersion() {
        if (newVersion == null) {
            navigateNext();
            return;
        }
        int currentCode = AppInfoUtils.getVersionCode();
        int newCode = newVersion.versionCode;
        if (currentCode >= newCode) {
            navigateNext();
            return;
        }
        int vc = AppPrefs.getVersionCode();
        if (newCode == vc) {
            navigateNext();
            return;
        }
        int strongUp = newVersion.strongUp;
        if (strongUp == 0) {//有新版本，弹出确认更新对话框
            showUpdateDialog();
            return;
        }

        if (strongUp == 1) {//强制更新，弹出对话框
            showForceUpdateDialog();
            return;
        }
        // Any strongUp value other than 0 or 1 proceeds without a dialog.
        navigateNext();
    }

    /**
     * Fetches the place list in the background. The result is stored only on success with a
     * non-empty list. A failure changes nothing and does not hold up navigation.
     */
    private void loadPlaces() {
        HashMap<String, String> params = new HashMap<String, String>();
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setResponseClass(GetAllPlaceResponse.class);
        protocol.setParams(params);
        protocol.setUrl(ApiConfig.getInstance().placesUrl);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol,
                new TaskUtil.TaskCallback() {

                    @Override
                    public void onComplete(int status, KyException e, Bundle extras) {
                        // Status 1 is treated as success, as in requestNewVersion.
                        if (status == 1) {
                            GetAllPlaceResponse response = (GetAllPlaceResponse) protocol.getResponse();
                            if (response != null) {
                                ArrayList data=response.data;
                                if(data!=null&&data.size()>0){
                                    AddressDataHolder.setPlaces(response.data);
                                }
                            }
                        }
                    }
                });
        registerThread(thread);
    }

    /**
     * Fetches the latest version info. Every outcome in the callback ends in either checkVersion
     * or navigateNext, so the splash always moves on unless an update dialog is shown.
     */
    private void requestNewVersion() {
        HashMap<String, String> params = new HashMap<String, String>();
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().newVersionUrl);
        protocol.setParams(params);
        protocol.setResponseClass(NewVersionResponse.class);
        TaskUtil.TaskThread tt = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int status, KyException e, Bundle extras) {
                // Must be set before any navigateNext call below, or that call would be ignored.
                versionChecked = true;
                closeProgressBar();
                if (status == 1) {
                    NewVersionResponse response = (NewVersionResponse) protocol.getResponse();
                    boolean ok = false;
                    if (response != null) {
                        NewVersionResponse.NewVersion data = response.data;
                        if (data != null) {
                            newVersion = data;
                            ok = true;
                            checkVersion();
                        }
                    }
                    // A missing response or missing data counts as no update.
                    if (!ok) {
                        navigateNext();
                    }
                } else {
                    // On failure navigation still proceeds; the error is then passed to
                    // sendNetException.
                    navigateNext();
                    sendNetException(status, e);
                }

            }
        });
        // The callback above closes this progress bar in every branch.
        startProgressBarThread(tt);
        registerThread(tt);
    }

    /**
     * Created with no explicit Looper, so it posts on the thread that builds the activity;
     * goToHome then runs there.
     */
    private Handler navigateHandler = new Handler() {
        public void handleMessage(Message msg) {
            LogUtil2.debug(TAG, "getNewVersion = 100");
            goToHome();
        }
    };

    /**
     * Schedules goToHome one second later through navigateHandler, and only after the version
     * request has completed. Each accepted call schedules its own navigation.
     */
    private void navigateNext() {
        if (versionChecked) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigateHandler.obtainMessage().sendToTarget();
                }
            }, 1000);
        }
    }

    /**
     * 初始化第三方SDK、极光推送等
     */
    private void initThirdSdk() {
        // Local broadcast, delivered only to receivers registered inside this app's process.
        Intent intent = new Intent("action_init_third_sdk");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // Read here so that goToHome, which can only run after the version request below
        // completes, sees the stored value.
        hasOpened = AppPrefs.hasOpened();
        //极光推送的配置
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(SplashActivity.this);
        // Notifications clear when tapped and use the default sound, vibration and lights. The
        // builder is registered as the default and under id 1, then push is stopped.
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        builder.notificationDefaults =
                Notification.DEFAULT_SOUND
                        | Notification.DEFAULT_VIBRATE
                        | Notification.DEFAULT_LIGHTS;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        JPushInterface.setPushNotificationBuilder(1, builder);
        JPushInterface.stopPush(getApplicationContext());
        /**
         * 加载信息
         */
        loadPlaces();
        // Must be called here: its callback sets versionChecked, and without it navigateNext would
        // never open the next page.
        requestNewVersion();
    }

    /**
     * Non-cancelable privacy dialog; cancelling finishes the activity. Agreeing records consent,
     * then initializes SDKs right away if permission is already known or nothing needs requesting.
     * Otherwise initialization waits for onRequestPermissionsResult.
     */
    private void showDialog() {
        if (protocolDialog == null) {
            protocolDialog = new ProtocolConfirmDialog(this, "个人信息保护政策", getString(R.string.protocol_content), getString(R.string.agree));
            protocolDialog.setCancelable(false);
            protocolDialog.setListener(new ProtocolConfirmDialog.ProtocolClickListener() {
                @Override
                public void onUserAgreementClick() {
                    openWebPage("https://www.portal.example/app/server/serviceagree.aspx", getResources().getString(R.string.protocol_member));
                }

                @Override
                public void onPrivacyClick() {
                    openWebPage("https://www.portal.example/app/privacy/detail.aspx", "隐私保护声明");
                }

                @Override
                public void onCancelClick() {
                    finish();
                }

                @Override
                public void click() {
                    AppPrefs.setAgreeProtocol(true);
                    if (hasPermission || checkPermissions()) {
                        initThirdSdk();//调用第三方sdk
                    }
                }
            });
        }
        protocolDialog.show();
    }

    /**
     * Finishes the splash so Back from MainActivity does not return to it.
     */
    private void startMainWithIntent(Intent intent) {
        MainActivity.start(this, intent);
        finish();
    }

    /***
     * 签名验证错误提示
     */
    private void showSignError() {
        // The only way out is the confirm button, which finishes the activity.
        ConfirmDialog dlg = new ConfirmDialog(this, getString(R.string.tip), getString(R.string.sign_error_tip));
        dlg.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void click() {
                finish();
            }
        });
        dlg.show();
    }

    /**
     * Non-cancelable. Cancel exits the app rather than continuing. The text comes from a string
     * resource, not from the server's updateContent.
     */
    private void showForceUpdateDialog() {
        PromptDialog dialog = new PromptDialog(this);
        dialog.setCancelable(false);
        dialog.setTitleText(getString(R.string.version_update));
        dialog.setContent(getString(R.string.version_tip));
        dialog.setRightText(getString(R.string.update));
        dialog.setLeftText(getString(R.string.common_cancel));
        dialog.setListener(new ResultCallback() {

            @Override
            public void onResult(Bundle extras) {
                downloadUpdate();
            }

            @Override
            public void cancel() {
                exitApp();
            }
        });
        dialog.show();
    }

    /**
     * 开始第一个页面（判断是否为首次启动，如果是则进入引导页面，否则直接进入首页）
     */
    private void goToHome() {
        Class<?> cls = (hasOpened ? MainActivity.class : GuidePageActivity.class);
        startPage(cls);
    }

    /**
     * An explicit class plus package keeps the intent inside this app. Finishing removes the
     * splash from the back stack.
     */
    private void startPage(Class<?> cls) {
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setClass(this, cls);
        startActivity(intent);
        finish();
    }

    /**
     * Opens newVersion.downloadUrl with a VIEW intent. finish runs only if startActivity does not
     * throw; on an exception it is printed and the splash stays open.
     */
    private void downloadUpdate() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(newVersion.downloadUrl);
            intent.setData(uri);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When offline, only a toast is shown. The splash is not finished, so closing the web page
     * returns to the still-open protocol dialog.
     */
    private void openWebPage(String url, String title) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getString(R.string.exception_net_error));
            return;
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.setPackage(getPackageName());
        intent.putExtra("com.fentavik.string", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Below Android M this always returns true. Otherwise it requests the pending permissions with
     * request code 1 and returns false, and onRequestPermissionsResult resumes initialization.
     */
    public boolean checkPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (!pendingPermissions.isEmpty()) {
                ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]), 1);
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 matches the write-settings screen opened in onCreate on API 23.
        if (requestCode == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.System.canWrite(this);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requiredPermissions = new String[]{
                android.Manifest.permission.READ_PHONE_STATE
        };
        setStatusBarEnabled(false);
        Window window = getWindow();
        int version = Build.VERSION.SDK_INT;
        // API 28 and up draw the system bar background in transparent; 21 to 27 use a translucent
        // status bar. Both lay content under the bar with dark status icons.
        if (version >= 21) {
            if (version >= 28) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);    // 设置状态栏背景色
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);   //设置字体颜色为黑色。
            final View contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            if (contentView != null) {
                ViewCompat.setFitsSystemWindows(contentView, false);
            }

        } else {
            // Below API 21, StatusBarHelper handles transparency and the light-mode icons.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            new StatusBarHelper(SplashActivity.this);
            StatusBarHelper.setTransparent(this, true);
            StatusBarHelper.setLightMode(this, true); //设置字体颜色为黑色

            final ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            View mChildView = contentView.getChildAt(0);
            // If the first content child is exactly status-bar height, it is removed, so the next
            // child becomes the view that stops fitting system windows.
            if (mChildView != null && mChildView.getLayoutParams() != null && mChildView.getLayoutParams().height == DimenUtils.getStatusBarHeight()) {
                contentView.removeView(mChildView);
            }
            View rootView = contentView.getChildAt(0);
            if (rootView != null) {
                ViewCompat.setFitsSystemWindows(rootView, false);
            }
        }
        setContentView(R.layout.splash_activity);
        SignatureChecker signatureChecker = new SignatureChecker(this, "MD5");
        // A failed check returns before the root warning, navigation or SDK init can run.
        if (!signatureChecker.check()) {//验证签名
            showSignError();
            return;
        }
        //root手机提示
        boolean root = isRooted();
        if (root) {
            ToastUtils.showToast(this, R.string.phone_root_tip);
        }
        String accessToken = UserSession.getToken();
        // No token means not logged in. On API 23 only, the write-settings screen is opened if
        // that permission is missing; its result returns with code 0.
        if (TextUtils.isEmpty(accessToken)) {
            if (version == 23) {
                if (!Settings.System.canWrite(this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 0);
                }
            }

        } else {
            final Intent intent = getIntent();
            if (intent != null) {
                // A logged-in launch from a notification forwards only the first payload item to
                // MainActivity and skips the rest of onCreate.
                ArrayList notifyContent = (ArrayList) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                if (notifyContent != null && notifyContent.size() > 0) {
                    Intent showNotificationIntent = new Intent();
                    showNotificationIntent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", (Serializable) notifyContent.get(0));
                    startMainWithIntent(showNotificationIntent);
                    return;
                }
            }
            // versionChecked is still false at this point, so this call schedules nothing;
            // navigation waits for the version callback.
            navigateNext();
        }
        hasPermission = AppPrefs.getPermission();
        // Without stored agreement the dialog gates initialization. Otherwise SDKs start now, or
        // after the permission result if a request was made.
        if (!AppPrefs.isAgreeProtocol()) {
            showDialog();//弹出隐私协议
        } else if (hasPermission || checkPermissions()) {
            initThirdSdk();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports pause and resume to the push SDK.
        JPushInterface.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 comes from checkPermissions. Initialization runs whether or not the
            // permissions were granted.
            case 1:
                initThirdSdk();
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }
}
