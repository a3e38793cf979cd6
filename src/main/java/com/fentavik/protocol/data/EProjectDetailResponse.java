/*
 * Holds one project detail reply as a single EProjectDetail in data, whose coded fields
 * patentType, industryType and maturity arrive as plain ints and are kept without any check
 * against the listed codes.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * No logic lives here. data stays null until it is filled, and numeric fields read 0 until set;
 * for patentType and maturity, 0 is itself a listed code, so a missing value cannot be told apart
 * from code 0.
 */
public class EProjectDetailResponse extends BaseResponse{

    /**
     * E保项目详情
     */
    public EProjectDetail data;

    /**
     * E保项目详情
     */
    public static class EProjectDetail extends BaseData{

        /**
         * 项目ID
         */
        public String userId;                  //项目ID

        /**
         * 标题
         */
        public String title;                  //标题

        /**
         * 专利号
         */
        public String patentNo;               //专利号

        /**
         * 0:无IP（院校）、1:正在申请、2:中国发明、3:实用新型、4:外观设计、5:PCT
         */
        public int patentType;            //0:无IP（院校）、1:正在申请、2:中国发明、3:实用新型、4:外观设计、5:PCT

        /**
         * 1:专利技术、2:机械设备、3:产品设计、4:模型设计、5:其它设计、6:专利申请
         */
        public int industryType;          //1:专利技术、2:机械设备、3:产品设计、4:模型设计、5:其它设计、6:专利申请

        /**
         * 最低价格
         */
        public double minPrice;                  //最低价格

        /**
         * 最高价格
         */
        public double maxPrice;                  //最高价格

        /**
         * 0:中试、1:小试、2:实验室、3:模型
         */
        public int maturity;              //0:中试、1:小试、2:实验室、3:模型

        /**
         * 发明描述
         */
        public String descript;                   //发明描述

        /**
         * 相关图片
         */
        public ArrayList<String> pics;                      //相关图片

        /**
         * 交易类型
         */
        public int transferType;                  //交易类型
    }
}
