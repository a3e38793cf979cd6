/*
 * Holds one news item's detail as a single InformationDetailInfor under data: id, title, time,
 * source, summary, full content, a view url and four share fields.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * time is kept as text and browseNum as a String rather than a number, so sorting or counting on
 * them needs parsing. url and shareUrl are separate values.
 */
public class InformationDetailResponse extends BaseResponse{

    /**
     * 详情信息
     */
    public InformationDetailInfor data;

    /**
     * 详情信息
     */
    public static class InformationDetailInfor extends BaseData {

        /**
         * 详情页分享内容
         */
        public String shareContent;

        /**
         * 详情页分享标题
         */
        public String shareTitle;

        /**
         * 详情页分享的图片
         */
        public String shareImg;

        /**
         * 详情页分享的连接
         */
        public String shareUrl;

        /**
         * 详情页ID
         */
        public int id;

        /**
         * 详情页标题
         */
        public String title;

        /**
         * 详情页时间
         */
        public String time;

        /**
         * 详情页来源
         */
        public String source;

        /**
         * 详情页内容
         */
        public String content;

        /**
         * 详情页摘要
         */
        public String summary;

        /**
         * 详情页浏览链接
         */
        public String url;

        /**
         * 详情页浏览数
         */
        public String browseNum;
    }
}
