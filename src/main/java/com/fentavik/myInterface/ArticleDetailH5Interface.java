package com.fentavik.myInterface;

import android.webkit.JavascriptInterface;

/**
 * Page script calls getFile with the attachment's address, display name and type, all passed as
 * strings.
 */
public interface ArticleDetailH5Interface {

    /**
     * 获取附件
     *
     * @param fileUrl
     * @param fileName
     * @param fileType
     */
    @JavascriptInterface
    void getFile(String fileUrl, String fileName, String fileType);
}
