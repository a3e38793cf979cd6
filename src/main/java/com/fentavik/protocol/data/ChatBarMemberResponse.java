/*
 * Response listing chat bar membership links, where each entry ties a userId to a chatId through
 * its own id, along with place, photo, timestamps and identity.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class ChatBarMemberResponse extends BaseResponse {

    public ArrayList<ChatBarMember> data;

    /**
     * It has the same fields as ChatBarDetailResponse.ChatBarPerson, except that it has province
     * where that class has validate.
     */
    public static class ChatBarMember extends BaseData {
        public int id;  // 用户和聊吧关联的唯一表示符
        public int chatId;  // 聊吧id
        public String name;  // 聊吧名称
        public String city;  // 聊吧创建的城市
        public String facePhoto;  // 聊吧头像
        public String province;  // 聊吧创建的省份
        public String district;  // 聊吧创建的区县
        public String userId;  // 用户id
        public String createTime;  // 创建时间
        public String finalTime;  // 最后活跃时间
        /**
         * identity is a String, not an int, so compare it as text.
         */
        public String identity;  // 级别信息
    }
}
