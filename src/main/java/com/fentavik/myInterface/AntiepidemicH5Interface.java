/*
 * Lets page JavaScript open a technology detail, passing only its id as a string.
 */
package com.fentavik.myInterface;

import android.webkit.JavascriptInterface;

public interface AntiepidemicH5Interface {

    /**
     * 技术详情
     */
    @JavascriptInterface
    void tecDetail(String id);
}
