package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 科天送服务 获取服务列表
 */
public class GetServiceMallListResponse extends BaseResponse {

    /**
     * 科天送服务列表类
     */
    public ArrayList<ServiceMallInfo> data;

    /**
     * 科天送服务信息
     */
    public static class ServiceMallInfo extends BaseData {

        /**
         * 自动增长的主键 值
         */
        public int id;                  //自动增长的主键 值

        /**
         * 用户名
         */
        public String username;         //用户名

        /**
         * 服务名称
         */
        public String title;            //服务名称

        /**
         * 类型
         */
        public String leixing;          //类型

        /**
         * 是否成熟 0：小试、1、中试、2、生产 默认是1
         */
        public String mature;           //是否成熟 0：小试、1、中试、2、生产 默认是1

        /**
         * 交易方式
         */
        public TradingInfo jiaoyifangshi;
    }

    /**
     * 科天送服务列表中交易方式类
     */
    public static class TradingInfo extends BaseData {

        /**
         * 交易名称
         */
        public String name;

        /**
         * 交易价格
         */
        public String price;
    }
}
