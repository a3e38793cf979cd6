/*
 * Response whose data describes one college lab, with its name, photo and description, plus the
 * title, text, link and image used when it is shared.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class CollegeLabDetailResponse extends BaseResponse {

    public CollegeLabDetailInfo data;

    public static class CollegeLabDetailInfo extends BaseData {

        public String labName; // 名称
        public String facePhoto; // 技术成果图片
        public String labDesc; // 实验室简介

        /**
         * These four share fields match the set that CollegeDetailResponse and
         * ArticleDetailResponse also carry.
         */
        public String shareContent; // 分享内容
        public String shareTitle; // 分享标题
        public String shareUrl; // 技术链接
        public String shareImg; // 分享图片链接
    }
}
