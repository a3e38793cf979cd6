// Stand-in for cn.sharesdk.framework.PlatformActionListener (ShareSDK sharing and third-party
// sign-in, not served): the outcome of an authorization or a share.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
