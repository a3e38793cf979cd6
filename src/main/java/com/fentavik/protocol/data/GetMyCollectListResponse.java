/*
 * Lists collected forum posts. Each MyCollectListInfo joins the post (id, title, content blocks,
 * counters) with its group (tribe, name, tribeName, url).
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.protocol.data.mode.ContentData;

import java.util.ArrayList;

/**
 * Flags use mixed types: isCream and isTop are ints where 1 means set and isVote is an int, while
 * isDel is a String, so each check must match its field's type. browseSum, replySum, praiseSum and
 * voteUsers are ints that read 0 until set, and content is null rather than empty until assigned.
 */
public class GetMyCollectListResponse extends BaseResponse{

    /**
     * 科天圈子列表信息
     */
    public ArrayList<MyCollectListInfo> data;

    /**
     * 科天圈子列表信息
     */
    public static class MyCollectListInfo extends BaseData {

        /**
         * 科天圈子的跟ID
         */
        public int id;

        /**
         * 科天圈子的频道ID
         */
        public String infoId;

        /**
         * 科天圈子的圈子ID
         */
        public int tribe;

        /**
         * 圈子名称
         */
        public String name;

        /**
         * 添加时间
         */
        public String createTime;

        /**
         * 帖子标题
         */
        public String title;

        /**
         * 帖子内容
         */
        public ArrayList<ContentData> content;

        /**
         * 是否删除
         */
        public String isDel;

        /**
         * 用户名
         */
        public String showName;

        /**
         * 总浏览数
         */
        public int browseSum;

        /**
         * 回复数
         */
        public int replySum;

        /**
         * 点赞数
         */
        public int praiseSum;

        /**
         * 1推荐 0未推荐
         */
        public int isCream;

        /**
         * 1置顶 0未置顶
         */
        public int isTop;

        /**
         * 圈子主题
         */
        public String url;

        /**
         * 圈子域名
         */
        public String tribeName;

        /**
         * 投票是否开启
         */
        public int isVote;

        /**
         * 投票数
         */
        public int voteUsers;
    }
}
