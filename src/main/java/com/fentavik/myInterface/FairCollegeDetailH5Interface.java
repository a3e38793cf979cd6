/*
 * Lets page JavaScript open a project detail from a college page, passing projectId first and
 * collegeId second.
 */
package com.fentavik.myInterface;

import android.webkit.JavascriptInterface;

public interface FairCollegeDetailH5Interface {

    /**
     * 农推展会项目/资讯详情
     */
    @JavascriptInterface
    void exhProjectDetail(String projectId, String collegeId);
}
