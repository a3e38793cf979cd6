/*
 * Holds one project's full detail as a single ProjectDetailInfo under data: identity and owner
 * fields, patent data, price, contact, pictures, share fields and an int talkState.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.List;

/**
 * 项目需求详情
 */
public class GetProjectDetailResponse extends BaseResponse {

    /**
     * Unlike the list entry in GetProjectListResponse, id here is a String, patentType and
     * maturity are text rather than int codes, and piclist is typed as List rather than ArrayList.
     * Callers must not assume matching types across these replies, and piclist is null until
     * assigned.
     */
    public ProjectDetailInfo data;

    /**
     * 项目需求类
     */
    public static class ProjectDetailInfo extends BaseData{

        /**
         * 项目ID
         */
        public String id;

        /**
         * 发布用户ID
         */
        public String userId;

        /**
         * 项目名称
         */
        public String name;

        /**
         * 发布用户名
         */
        public String showName;

        /**
         * 专利号
         */
        public String patentNo;

        /**
         * 专利类型
         */
        public String patentType;

        /**
         * 成熟度描述
         */
        public String maturity;

        /**
         * 行业类型描述
         */
        public String industryTypeDesc;

        /**
         * 转让费用
         */
        public String transferMoney;

        /**
         * 描述
         */
        public String descript;

        /**
         * 联系方式
         */
        public String contact;

        /**
         * 工作单位
         */
        public String companyName;

        /**
         * 相关图片
         */
        public List<String> piclist;

        /**
         * 分享标题
         */
        public String shareTitle;

        /**
         * 分享url
         */
        public String url;

        /**
         * 分享连接
         */
        public String shareUrl;

        /**
         * 图片
         */
        public String shareImg;

        /**
         * 分享内容
         */
        public String shareContent;

        /**
         * 配对状态
         */
        public int talkState;
    }
}
