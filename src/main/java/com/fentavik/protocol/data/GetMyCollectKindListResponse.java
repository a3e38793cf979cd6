/*
 * Lists collection kinds; each ChannelInfo gives a channel id string, a name and an int count.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * ChannelInfo is not static, so each instance needs an enclosing response to be constructed.
 */
public class GetMyCollectKindListResponse extends BaseResponse{

    /**
     * 获取类型列表
     */
    public ArrayList<ChannelInfo> data;

    /**
     * 频道信息
     */
    public class ChannelInfo extends BaseData{

        /**
         * 频道ID
         */
        public String channel;

        /**
         *频道数量
         */
        public int count;

        /**
         * 频道名称
         */
        public String name;
    }
}
