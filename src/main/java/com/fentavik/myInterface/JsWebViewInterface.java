/*
 * Lets page JavaScript change the title the app shows for the web page.
 */
package com.fentavik.myInterface;

import android.webkit.JavascriptInterface;

public interface JsWebViewInterface {
    /**
     * 设置标题
     *
     * @param title
     */
    @JavascriptInterface
    void setTitle(String title);
}
