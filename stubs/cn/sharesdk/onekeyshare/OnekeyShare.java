// Stand-in for cn.sharesdk.onekeyshare.OnekeyShare (ShareSDK onekeyshare share sheet, not served):
// a plain stand-in that keeps what it was given; show() records the sheet as the last one shown.
// No platform is reached from this machine, so nothing is shared and no callback is made.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    /** 最近一次 show() 的分享面板 */
    public static OnekeyShare lastShown;

    public String title;
    public String titleUrl;
    public String text;
    public String imageUrl;
    public String url;
    public String comment;
    public boolean silent;
    public boolean ssoDisabled;
    public PlatformActionListener callback;
    public ShareContentCustomizeCallback customizeCallback;
    public final List<CustomerLogo> customerLogos = new ArrayList<CustomerLogo>();

    /** 自定义按键：图标、文字和点击事件 */
    public static class CustomerLogo {
        public final Bitmap logo;
        public final String label;
        public final View.OnClickListener listener;

        CustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
            this.logo = logo;
            this.label = label;
            this.listener = listener;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void disableSSOWhenAuthorize() {
        this.ssoDisabled = true;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customerLogos.add(new CustomerLogo(logo, label, listener));
    }

    public void show(Context context) {
        lastShown = this;
    }
}
