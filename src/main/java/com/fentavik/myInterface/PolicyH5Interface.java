/*
 * Bridge for a policy page, where JavaScript sets a title and subtitle, closes the screen, asks
 * for login, shares, and reads the user name back as a returned string.
 */
package com.fentavik.myInterface;

import android.webkit.JavascriptInterface;

public interface PolicyH5Interface {

    @JavascriptInterface
    void setTitle(String title, String subTitle);

    @JavascriptInterface
    void finish();

    @JavascriptInterface
    void toLogin();

    @JavascriptInterface
    String getUserName();

    @JavascriptInterface
    void share(String title, String content, String pic, String url);
}
