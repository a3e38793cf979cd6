/*
 * Feeds a hall home screen: HallInfo pairs four summary counts with lists of hot groups, group
 * topics, ad pictures, offline events and tech results.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.protocol.data.mode.AdsInfo;
import com.fentavik.protocol.data.mode.FairAbsInfo;
import com.fentavik.protocol.data.mode.HotBar;

import java.util.ArrayList;

/**
 * 广东科天汇的返回信息
 */
public class HallReposne extends BaseResponse {

    /**
     * 广东科天汇的详细信息
     */
    public HallInfo data;

    /**
     * The counts are separate ints, not list sizes. chatList, topicList, adPics and actionList
     * start as empty lists, but tecList starts null, so reading it needs a null check. tecList
     * reuses GetUserTecListResponse.UserTecTopInfo.
     */
    public static class HallInfo extends BaseData{

        /**
         * 科天圈子的数目
         */
        public int chatSum;

        /**
         * 科天圈子帖子的主题数目
         */
        public int topicSum;

        /**
         * 线下活动的数目
         */
        public int actionSum;

        /**
         * 成果的数目
         */
        public int tecSum;

        /**
         * 热门圈子
         */
        public ArrayList<HotBar> chatList = new ArrayList<>();

        /**
         * 科天课题现组的个人帖子的主题
         */
        public ArrayList<TribeTopicData> topicList = new ArrayList<>();

        /**
         * 广博汇的科天汇的首页海报
         */
        public ArrayList<AdsInfo> adPics = new ArrayList<>();

        /**
         * 科天汇的线下活动列表
         */
        public ArrayList<FairAbsInfo> actionList = new ArrayList<>();

        /**
         * 科天汇的成果列表
         */
        public ArrayList<GetUserTecListResponse.UserTecTopInfo> tecList;
    }
}
