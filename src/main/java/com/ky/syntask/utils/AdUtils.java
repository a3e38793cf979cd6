/*
 * Declares the ActionType enum and two constant page addresses, each formed by appending a fixed
 * path to AppContext.baseUrl and evaluated once when the class initializes.
 */
package com.ky.syntask.utils;

public class AdUtils {

    public enum ActionType {
        TYPE_DEFAULT, // 默认
        TYPE_ARTICLE, // 资讯
        TYPE_REQUIRE, // 需求
        TYPE_PROJECT,
        TYPE_DEV,
        TYPE_SERVICE, // 服务
        TYPE_TEC,
        TYPE_ACTION, // 活动
        TYPE_REQUIRE_COMPARISON,
        TYPE_REQUIRE_COMPARISON_DETAIL,
        TYPE_MULTI_VIDEO, //视频播放列表
        TYPE_SERVICE_MALL
    }

    // 需求介绍地址
    public static final String needIntroduceUrl = AppContext.baseUrl
            + "bbs/apppage/needsIntroduce";
    // 需求详情地址
    public static final String needDetailUrl = AppContext.baseUrl
            + "bbs/apppage/needDetail/";
}
