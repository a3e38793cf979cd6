/*
 * Bridge for an exhibition page, where JavaScript asks the app to open list or detail screens for
 * colleges, experts, projects, live streams, video docking meetings and demands. Every method
 * takes exhId, and all but kyhlExhCollegeDetail pass it first, followed by the item id. Arguments
 * arrive as strings, so the implementation parses any ids itself. Bridge calls run on a WebView
 * background thread, so screen changes must be posted to the main thread.
 */
package com.fentavik.myInterface;

import android.webkit.JavascriptInterface;

public interface FairDetailH5Interface {

    /**
     * 展会大学列表
     */
    @JavascriptInterface
    void exhCollegeList(String exhId);

    /**
     * 大学项目列表
     */
    @JavascriptInterface
    void exhCollegeProjectList(String exhId, String collegeId);

    /**
     * 网红直播
     */
    @JavascriptInterface
    void exhLive(String exhId);

    /**
     * 专家列表
     */
    @JavascriptInterface
    void exhExpertList(String exhId);

    /**
     * 专家详情
     */
    @JavascriptInterface
    void exhExpertDetail(String exhId, String expertId);

    /**
     * 展会项目列表
     */
    @JavascriptInterface
    void exhProjectList(String exhId);

    /**
     * 农推展会项目/资讯详情
     */
    @JavascriptInterface
    void exhProjectDetail(String exhId, String projectId);

    /**
     * 对接会详情
     */
    @JavascriptInterface
    void videoDockDetail(String exhId, String videoDockId);

    /**
     * 展会对接会列表
     */
    @JavascriptInterface
    void exhVideoDockList(String exhId);

    /**
     * 展会需求列表
     */
    @JavascriptInterface
    void exhDemandList(String exhId);

    /**
     * 展会需求详情
     *
     * @param exhId         展会id
     * @param exhDemandId   展会需求id
     */
    @JavascriptInterface
    void exhDemandDetail(String exhId, String exhDemandId);


    /**
     * This is the only method here without a description. It takes five strings with collegeId
     * first and exhId last, which reverses the order the other methods use, so the page must call
     * it in exactly this order.
     */
    @JavascriptInterface
    void kyhlExhCollegeDetail(String collegeId, String num1, String num2, String num3, String exhId);
}
