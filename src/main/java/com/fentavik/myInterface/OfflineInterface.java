/*
 * Bridge through which page JavaScript asks the app to pick one or several images, open login or
 * phone binding, dial a number, open an activity detail or chat, share, scan a QR code, close the
 * screen, and take search filters or a keyword. getUserId and getPhone are the only methods that
 * return a value, so the script gets that string straight back from the call.
 */
package com.fentavik.myInterface;

import android.webkit.JavascriptInterface;

public interface OfflineInterface {

    @JavascriptInterface
    void pickImage();

    @JavascriptInterface
    void pickImageMulity();

    @JavascriptInterface
    void toLogin();

    @JavascriptInterface
    void callTellPhone(String phone);

    @JavascriptInterface
    void actDetail(String actId);

    @JavascriptInterface
    void share(String title, String content, String pic, String url);

    @JavascriptInterface
    void finish();

    @JavascriptInterface
    String getUserId();

    @JavascriptInterface
    String getPhone();

    @JavascriptInterface
    void toBindPhone();

    @JavascriptInterface
    void acceptSearchParam(String trade, String mature, String province, String city, String showName, String keyword);

    @JavascriptInterface
    void acceptAreaSearchParam(String kindName, String trade, String showName, String area, String province);

    @JavascriptInterface
    void toChat(String userId);

    @JavascriptInterface
    void scanQRcode();

    @JavascriptInterface
    void searchActList(String keyword);

}
