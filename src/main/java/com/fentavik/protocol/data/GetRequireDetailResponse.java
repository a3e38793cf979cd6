/*
 * Holds one investment demand's detail as a single RequireDetailInfo under data: owner, title,
 * investment type and amount, location, description, contact, deadline, talkState and share
 * fields.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.List;

/**
 * 需求详情
 */
public class GetRequireDetailResponse extends BaseResponse {

    /**
     * investMoney is a double here but a String in GetRequiretListResponse, and industryTypeDesc
     * is a List of strings rather than one string. endTime and cycle stay as text, so any date or
     * duration math needs parsing. talkState is an int that reads 0 until set.
     */
    public RequireDetailInfo data;

    /**
     * 需求详情类
     */
    public static class RequireDetailInfo extends BaseData{

        /**
         * 用户ID
         */
        public String userId;

        /**
         * 对接时长
         */
        public String cycle;

        /**
         * 用户名
         */
        public String showName;

        /**
         *
         * 需求标题
         */
        public String name;

        /**
         * 投资类型
         */
        public String investType;

        /**
         * 行业类型
         */
        public List<String> industryTypeDesc;

        /**
         * 投资额
         */
        public double investMoney;

        /**
         * 所在省
         */
        public String province;

        /**
         * 所在区域
         */
        public String area;

        /**
         * 所在城市
         */
        public String city;

        /**
         * 需求详情
         */
        public String descript;

        /**
         * 联系人号码
         */
        public String contact;

        /**
         * 联系人
         */
        public String companyName;

        /**
         * 发布截止日
         */
        public String endTime;

        /**
         * 头像
         */
        public String facePhoto;

        /**
         * 配对状态
         */
        public int talkState;

        /**
         * 需求详情
         */
        public String url;

        /**
         * 需求详情
         */
        public String shareImg;

        /**
         * 需求详情
         */
        public String shareContent;

        /**
         * 需求详情
         */
        public String shareUrl;

        /**
         * 需求详情
         */
        public String shareTitle;
    }
}
