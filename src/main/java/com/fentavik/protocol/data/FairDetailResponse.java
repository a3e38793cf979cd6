package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 获取一个论坛详情
 */
public class FairDetailResponse extends BaseResponse {

    /**
     * 活动详情
     */
    public FairDetail data;

    /**
     * 活动详情
     */
    public static class FairDetail extends BaseData{

        /**
         * 活动Id
         */
        public int eId;

        /**
         * 活动名称
         */
        public String eName;

        /**
         * 主办单位
         */
        public String sponsor;

        /**
         * 活动时间
         */
        public String eTime;

        /**
         * 活动Logo
         */
        public String eLogo;

        /**
         * 行业类型
         */
        public ArrayList<IndustryTypeInfo> industryType;

        /**
         * 参加人数
         */
        public int joinNum;

        /**
         * 活動链接
         */
        public String url;

        /**
         * 1:未开始、2：正在进行、3：已结束
         */
        public int eStatus;

        /**
         * 活动描述
         */
        public String summary;

        /**
         * 活动状态描述
         */
        public String eStatusDesc;

        /**
         * 签到状态－1为签到 0为未签到
         */
        public int signState;

        /**
         * 活动目标
         */
        public String target;

        /**
         * 合作机构
         */
        public String co_sponsor;

        /**
         * 成功对接数
         */
        public int successNum;

        /**
         * 送花朵数
         */
        public int flowerNum;

        /**
         * 该活动专利项目数量
         */
        public int projectNum;

        /**
         * 该活动的需求总数
         */
        public int demandNum;

        /**
         * 该活动合作机构
         */
        public ArrayList<String> coopcallege;

        /**
         * 该活动的投资数量数量
         */
        public int investDemandNum;

        /**
         * 该活动的成果数量数量
         */
        public int produceNum;

        /**
         * 课题需求项目数量
         */
        public int problemDemandNum;

        /**
         * 该活动老果类大学项目数
         */
        public int collegeProjectNum;

        /**
         * 该活动专利项目数
         */
        public int patentProjectNum;

        /**
         * 当前登录用户数
         */
        public int presentNum;

        /**
         * 配对成功数
         */
        public int matchNum;

        /**
         * 祝贺人数
         */
        public int congratulationNum;

        /**
         * 分享标题
         */
        public String shareTitle;

        /**
         * 分享连接
         */
        public String shareUrl;

        /**
         * 分享描述
         */
        public String shareContent;

        /**
         * 分享图片
         */
        public String shareImg;
    }

    /**
     * 行业对象
     */
    public static class IndustryTypeInfo extends BaseData{

        /**
         * 行业ID
         */
        public int id;

        /**
         * 行业名称
         */
        public String name;
    }
}
