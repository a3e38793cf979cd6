/*
 * Lists projects in brief, one ProjectInfo each: an int id, with type, maturity, transfer and
 * money all held as display strings.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * transferMoney is a String, so any numeric comparison or sorting needs parsing first.
 */
public class GetProjectListResponse extends BaseResponse{

    /**
     * 项目需求列表
     */
    public ArrayList<ProjectInfo> data;

    /**
     * 项目需求类
     */
    public static class ProjectInfo extends BaseData{

        /**
         * 项目需求数据
         */
        public int id;

        /**
         * 项目需求名称
         */
        public String name;

        /**
         * 专利类型
         */
        public String patentType;

        /**
         * 成熟度
         */
        public String maturity;

        /**
         * 交易类型
         */
        public String transferType;

        /**
         * 转让费用
         */
        public String transferMoney;

        /**
         * 行业类型
         */
        public String industryTypeDesc;
    }
}
