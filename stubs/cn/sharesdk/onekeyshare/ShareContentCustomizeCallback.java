// Stand-in for cn.sharesdk.onekeyshare.ShareContentCustomizeCallback (ShareSDK onekeyshare, not
// served): lets the app change the share content for one platform.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
