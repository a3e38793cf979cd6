// Stand-in for cn.sharesdk.framework.Platform (ShareSDK sharing and third-party sign-in, not
// served): a sign-in platform (Weibo, QQ, Wechat) with no client app on this machine. authorize()
// answers through the PlatformActionListener: onComplete when an account has been put into the
// platform's PlatformDb (a run or test does that: getDb().put("userID", ...)), else onError.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private boolean ssoDisabled;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** true 时不用客户端授权（SSO），改用网页授权 */
    public void SSOSetting(boolean disabled) {
        this.ssoDisabled = disabled;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** 授权在主线程结束（action 1 = 授权）：PlatformDb 里有账号时 onComplete，没有时 onError */
    public void authorize() {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (db.hasAccount()) {
                    l.onComplete(Platform.this, 1, new java.util.HashMap<String, Object>());
                } else {
                    l.onError(Platform.this, 1, new IllegalStateException(
                            name + ": no account or client available for authorization"));
                }
            }
        });
    }

    /** 清除本地保存的授权信息 */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /** 分享内容，ShareContentCustomizeCallback 可按平台修改 */
    public static class ShareParams {
        private String text;

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
