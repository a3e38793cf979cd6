/*
 * Lets page JavaScript open a user's personal space, the same call the topic page offers.
 */
package com.fentavik.myInterface;

import android.webkit.JavascriptInterface;

public interface TecDetailH5Interface {

    /**
     * 进入个人空间
     *
     * @param userId
     */
    @JavascriptInterface
    void topicSpace(String userId);
}
