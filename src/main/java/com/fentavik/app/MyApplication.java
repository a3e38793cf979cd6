/*
 * Application subclass that sets up process-wide state once at launch. It fills AppContext, copies
 * the app type into the app_type preferences, starts activity tracking and initializes the IM SDK
 * with any saved login. Three receivers then react later: a local broadcast sets the push alias, a
 * login-success broadcast logs the IM client in, and a network-error broadcast shows a toast. The
 * activities list is shared by the lifecycle callbacks and finishAllActivities and is guarded by
 * synchronizing on the list itself.
 */
package com.fentavik.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.fentavik.nim.NimManager;
import com.fentavik.nim.NimSdkConfig;
import com.fentavik.utils.LogUtil2;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.AppContext;
import com.ky.syntask.utils.AppPrefs;
import com.ky.syntask.utils.UserSession;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.velmetia.middleplugin.c.LogBridge;
import com.velmetia.middleplugin.chat.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * 应用入口：设置全局上下文，记录打开的界面，初始化云信（IM）；
 * 启动页同意协议后发出 action_init_third_sdk，再初始化推送等第三方 SDK
 */
public class MyApplication extends Application {

    private static final String TAG = "MyApplication";

    /**
     * Set in onCreate; null until the Application is created.
     */
    private static MyApplication instance;

    /**
     * 打开着的界面，按创建先后；finishAllActivities 用它关掉全部界面
     */
    private final List<Activity> activities = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that code run during the initialization below can already reach
        // getInstance.
        instance = this;

        AppContext.application = this;
        AppContext.app = this;
        AppContext.context = this;
        // 解析接口根地址，同时写入 AppContext.baseUrl
        ApiConfig.getInstance();
        // 应用类型：中间件（AppTypeUtils）从 app_type 偏好读取
        getSharedPreferences("app_type", MODE_PRIVATE).edit().putString("app_type", AppPrefs.getAppType()).apply();
        com.velmetia.multivideo.utils.AppContext.getInstance().setApplication(this);

        // Registered before any activity exists, so every activity created afterwards is tracked.
        registerActivityLifecycleCallbacks(activityTracker);

        initNim();

        // A local broadcast, so only senders in this process reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(initThirdSdkReceiver,
                new IntentFilter("action_init_third_sdk"));
        // 登录成功后再登录云信（启动时没有登录信息的情况）
        registerReceiver(loginReceiver, new IntentFilter("action.login.success"),
                "com.fentavik.permission.RECEIVE_MSG", null);
        // 各页面把接口错误广播出来，这里提示给用户
        registerReceiver(netExceptionReceiver, new IntentFilter("com.velmetia.netexception"),
                "com.fentavik.permission.RECEIVE_MSG", null);
    }

    /**
     * 云信 SDK 与 UIKit：有登录信息时带着它自动登录
     */
    private void initNim() {
        // Null login info starts the SDK without auto-login; loginReceiver can log in later.
        NIMClient.init(this, getNimLoginInfo(), NimSdkConfig.createSdkOptions(this));
        SessionHelper.init();
        LogBridge.installLogger();
        NimManager.getInstance().init(true);
    }

    private LoginInfo getNimLoginInfo() {
        String account = UserSession.getUserId();
        String token = UserSession.getToken();
        // All three checks must pass; for example, a stored user id with an empty token gives null
        // and no auto-login.
        if (UserSession.hasLoginInfo() && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            return new LoginInfo(account, token);
        }
        return null;
    }

    /**
     * 推送：已登录时把推送别名设为用户 id（退出登录时别名置空）
     */
    private final BroadcastReceiver initThirdSdkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without a login nothing is set. The callback only logs the result, with code 0
            // treated as success.
            if (UserSession.hasLoginInfo() && !TextUtils.isEmpty(UserSession.getUserId())) {
                JPushInterface.setAlias(getApplicationContext(), UserSession.getUserId(), new TagAliasCallback() {
                    @Override
                    public void gotResult(int code, String alias, Set<String> tags) {
                        LogUtil2.log(TAG, code == 0 ? "别名设置成功" : "别名设置失败");
                    }
                });
            }
        }
    };

    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LoginInfo info = getNimLoginInfo();
            // Skips login when the IM client already uses this account, as after auto-login at
            // startup; a different account triggers a new login.
            if (info != null && !info.getAccount().equals(NimUIKit.getAccount())) {
                NimUIKit.login(info, null);
            }
        }
    };

    private final BroadcastReceiver netExceptionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a non-empty message extra is shown; broadcasts without one do nothing.
            String message = intent.getStringExtra("message");
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showToast(context, message);
            }
        }
    };

    public void finishAllActivities() {
        List<Activity> open;
        synchronized (activities) {
            // Copied under the lock and finished outside it, so removals by onActivityDestroyed
            // never touch the list being iterated.
            open = new ArrayList<>(activities);
        }
        for (Activity activity : open) {
            // Activities that are already finishing are skipped, so finish is not called on them
            // twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private final ActivityLifecycleCallbacks activityTracker = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (activities) {
                // Added on create and removed on destroy, so the list holds each activity from
                // creation to destruction, stopped ones included.
                activities.add(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (activities) {
                activities.remove(activity);
            }
        }

        // The remaining callbacks are empty because only creation and destruction change the list.
        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };
}
