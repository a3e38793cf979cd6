package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 个人成果数据
 */
public class GetUserTecListResponse extends BaseResponse{

    /**
     * 个人成果数据
     */
    public UserTecList data;

    /**
     * 个人成果数据
     */
    public static class UserTecList extends BaseData {

        /**
         * 成果信息
         */
        public ArrayList<UserTecTopInfo> tec;

        /**
         * 卖案运作
         */
        public ArrayList<UserServiceTopInfo> service;

        /**
         * 中试服务
         */
        public ArrayList<UserDevTopInfo> dev;
    }

    /**
     * 成果信息
     */
    public static class UserTecTopInfo extends BaseData {

        /**
         * 自动增长ID
         */
        public int id;

        /**
         * 技术成果名称
         */
        public String tecName;

        /**
         * 赞数量
         */
        public int zanCount;

        /**
         * 发表用户
         */
        public String userId;

        /**
         * 用户名
         */
        public String showName;

        /**
         * 描述
         */
        public String descript;

        /**
         * 行业类型
         */
        public String trade;

        /**
         * 专利类型
         */
        public String patentType;

        /**
         * 成熟度
         */
        public String mature;

        /**
         * 价格
         */
        public float minPrice;

        /**
         * 价格
         */
        public float maxPrice;

        /**
         * 交易方式
         */
        public ArrayList<TransferInfo> transfer;

        /**
         * 商城成果
         */
        public boolean isMall;
    }

    /**
     * 交易方式
     */
    public static class TransferInfo extends BaseData {

        /**
         * 交易名称
         */
        public String name;

        /**
         * 价格
         */
        public String price;
    }

    /**
     * 卖案运作
     */
    public static class UserServiceTopInfo extends BaseData {

        /**
         * 自动增长ID
         */
        public int id;

        /**
         * 标题
         */
        public String title;

        /**
         * 行业类型
         */
        public String trade;

        /**
         * 最大价格
         */
        public float maxPrice;

        /**
         * 最小价格
         */
        public float minPrice;

        /**
         * 单位
         */
        public String unit;

        /**
         * 分类
         */
        public String category;

        /**
         * 真实姓名
         */
        public String trueName;

        /**
         * 描述
         */
        public String descript;

        /**
         * 用户id
         */
        public String userId;
    }

    /**
     * 中试服务
     */
    public static class UserDevTopInfo extends BaseData {

        /**
         * 自动增长ID
         */
        public int id;

        /**
         * 标题
         */
        public String title;

        /**
         * 类型
         */
        public String devType;

        /**
         * 行业类型
         */
        public String trade;

        /**
         * 用户id
         */
        public String userId;

        /**
         * 用户名
         */
        public String showName;

        /**
         * 最低价格
         */
        public float minPrice;

        /**
         * 最高价格
         */
        public float maxPrice;

        /**
         * 描述
         */
        public String descript;
    }
}
