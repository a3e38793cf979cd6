/*
 * Lists conversations; each FairTalkListInfo gives the peer, the last message text, an unread
 * count, and the time both as a long timestamp and as a time string.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * Nothing here keeps timestamp and time in step, and userId and hxId are likewise independent
 * identifiers.
 */
public class GetFairTalkListResponse extends BaseResponse{

    /**
     * 会话列表
     */
    public ArrayList<FairTalkListInfo> data;

    /**
     * 会话列表信息
     */
    public static class FairTalkListInfo extends BaseData{

        /**
         * 显示名称
         */
        public String showName;

        /**
         * facephoto	string	专家头像
         */
        public String facePhoto;

        /**
         * 对应hxuser
         */
        public String userId;

        /**
         * 对应hxuser
         */
        public String hxId;

        /**
         * 用于显示最后
         */
        public String msgText;

        /**
         * 用于Message
         */
        public long timestamp;

        /**
         * 时间
         */
        public String time;

        /**
         * 没有读信息
         */
        public int unreadCount;
    }
}
