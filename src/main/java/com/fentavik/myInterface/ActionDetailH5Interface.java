/*
 * Lets page JavaScript open a project or news detail, passing its id and title.
 */
package com.fentavik.myInterface;

import android.webkit.JavascriptInterface;

public interface ActionDetailH5Interface {

    /**
     * 农推展会项目/资讯详情
     */
    @JavascriptInterface
    void exhProjectDetail(String id, String title);
}
