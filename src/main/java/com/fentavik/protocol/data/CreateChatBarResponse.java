/*
 * Carries the result of creating a chat group; its only payload is the new group's int chatId
 * inside data.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class CreateChatBarResponse extends BaseResponse {

    /**
     * 创建圈子信息
     */
    public CreateChatbarInfo data;

    /**
     * 创建圈子--ID值--用于跳转帖子列表并刷新
     */
    public static class CreateChatbarInfo extends BaseData{

        /**
         * 创建的圈子ID
         */
        public int chatId;
    }
}
