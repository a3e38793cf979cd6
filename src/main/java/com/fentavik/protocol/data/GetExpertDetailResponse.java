/*
 * Holds one expert's profile as a single ExpertInfor under data. It mixes display strings, a
 * numeric dockId, an int ismeetingroom flag, a url and four share fields.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 专家的某一个再配信息
 */
public class GetExpertDetailResponse extends BaseResponse {


    /**
     * Stays null until assigned. Inside ExpertInfor, url and shareUrl are separate plain strings,
     * kept as received with no format check.
     */
    public ExpertInfor data;

    /**
     * 专家的某一个信息
     */
    public static class ExpertInfor extends BaseData {

        /**
         * 专家詳情id
         */
        public String userId;

        /**
         * 专家詳情
         */
        public String introduction;

        /**
         * 专家詳情
         */
        public String showName;

        /**
         * 专家詳情
         */
        public String unit;

        /**
         * 专家詳情
         */
        public String place;

        /**
         * 专家詳情
         */
        public String facePhoto;

        /**
         * 專家的工信大數的id值
         */
        public int dockId;

        /**
         * 是否中一會議室
         */
        public int ismeetingroom;

        /**
         * 专家领域
         */
        public String subject;

        /**
         * 分享url
         */
        public String url;

        /**
         * 分享图片
         */
        public String shareImg;

        /**
         * 分享内容
         */
        public String shareContent;

        /**
         * 分享主题
         */
        public String shareTitle;

        /**
         * 分享Url
         */
        public String shareUrl;
    }
}
