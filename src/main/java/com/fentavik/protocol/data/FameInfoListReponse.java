/*
 * Sorts people into three groups, expert, college and server, each a list of FameInfo entries, all
 * wrapped in one FameInfoList under data.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 科天专家信息
 */
public class FameInfoListReponse extends BaseResponse {

    public FameInfoList data;

    /**
     * Each list starts empty, so a freshly built instance reads as three empty groups rather than
     * null.
     */
    public static class FameInfoList extends BaseData {

        /**
         * 科技专家
         */
        public ArrayList<FameInfo> expert = new ArrayList<>();

        /**
         *高校院所
         */
        public ArrayList<FameInfo> college =  new ArrayList<>();

        /**
         * 技术经纪人
         */
        public ArrayList<FameInfo> server =  new ArrayList<>();
    }

    /**
     * 一个具体的成员
     */
    public static class FameInfo extends BaseData {

        public String username;

        public String name;

        /**
         * Integer fields default to 0 until set.
         */
        public int fensicount;

        public int tuijian;

        public String facephoto;
    }
}
