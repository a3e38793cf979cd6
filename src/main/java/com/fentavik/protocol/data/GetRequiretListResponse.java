/*
 * Lists investment demands, one RequireSearchResultListInfo each, with an int id, owner and
 * contact fields, investment type and amount, and province, city and area.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * In these entries investMoney is a String, unlike the double in the detail reply. id is an int
 * while userId is a String, and the class only stores what it is given.
 */
public class GetRequiretListResponse extends BaseResponse{

    /**
     * 投资需求列表
     */
    public ArrayList<RequireSearchResultListInfo> data;

    /**
     * 投资需求列表
     */
    public static class RequireSearchResultListInfo extends BaseData{

        /**
         * 需求ID
         */
        public int id;

        /**
         * 用户ID
         */
        public String userId;

        /**
         * 联系人姓名
         */
        public String contact;

        /**
         * 投资类型
         */
        public String investType;

        /**
         * 投资额
         */
        public String investMoney;

        /**
         * 需求名称
         */
        public String name;

        /**
         * 省
         */
        public String province;

        /**
         * 市
         */
        public String city;

        /**
         * 区域
         */
        public String area;

        /**
         * 描述
         */
        public String descript;

        /**
         * 用户名称
         */
        public String showName;

        /**
         * 单位
         */
        public String unit;
    }
}
