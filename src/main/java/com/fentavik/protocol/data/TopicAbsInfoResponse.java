/*
 * Reply with one topic summary: display text, share fields, counters, and several int flags
 * describing the viewer's state and the topic's settings.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 话题详情摘要
 */
public class TopicAbsInfoResponse extends BaseResponse {
    public TopicAbsInfo data;

    public static class TopicAbsInfo extends BaseData {
        public String title;
        public String content;
        public String img;
        public String shareUrl;//内容链接
        public String shareImg;//分享图
        public String shareTitle;//分享标题图
        public String shareContent;//分享内容
        public int praiseNum;//点赞数量
        public int collectNum;//收藏
        public int tribe;//圈子ID
        public String tribeName;//圈子名称
        public int isCollect;//是否收藏 1是0否
        public String userId;
        public int isPraise;//是否点赞 1是0否
        public int isShield;//是否屏蔽
        public String tag;//标签
        public int replyCount;//回复数
        public int isBlackList;//是否黑名单
        /**
         * A plain String kept alongside img.
         */
        public String imgs;
        /**
         * isCloseReply and isEditable are int flags like the others, with no values documented.
         */
        public int isCloseReply;
        public int isEditable;
    }
}
