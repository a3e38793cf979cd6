/*
 * Response whose data holds the overall chat bar count and a list of chat bar kinds. Each kind has
 * an id, a name, its own count, logo images and a creation time.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class ChatKindResponse extends BaseResponse {

    public ChatKindInfo data;

    public static class ChatKindInfo extends BaseData {
        public int chatSum;  // 聊吧总数量
        public ArrayList<ChatKind> kindList;  //  聊吧分类
    }

    public static class ChatKind extends BaseData {

        public int id;  // 种类id
        public String name;  // 种类名称
        /**
         * This name differs from the outer chatSum only in letter case, so any field mapping must
         * match each spelling exactly.
         */
        public int chatsum;  // 该种类下的所有聊吧总数只计算在部落中的聊吧
        public String imgs; //该种类下的前三个聊吧logo
        public String createtime; //种类创建时间
    }
}
