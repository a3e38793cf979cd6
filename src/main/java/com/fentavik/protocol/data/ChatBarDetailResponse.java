package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * data is a list, even though a detail response may hold only one entry, and extradata carries the
 * member list.
 */
public class ChatBarDetailResponse extends BaseResponse {

    public ArrayList<ChatBarDetail> data;

    public ArrayList<ChatBarPerson> extradata;

    public static class ChatBarPerson extends BaseData {
        public int id;  // 用户和聊吧关联的唯一表示符
        public int chatId;  // 聊吧id
        public String name;  // 聊吧名称
        public String city;  // 聊吧创建的城市
        public String facePhoto;  // 聊吧头像
        public String district;  // 聊吧创建的区县
        public String userId;  // 用户id
        public String createTime;  // 创建时间
        public String finalTime;  // 最后活跃时间
        public String validate;  // 验证信息

        /**
         * identity is text; ChatInfo numbers its levels from 1 for owner to 4 for visitor.
         */
        public String identity;  // 级别信息
    }

    /**
     * Both nick and creatorName are filled with the owner's nickname.
     */
    public static class ChatBarDetail extends BaseData {
        public int id;  // 聊吧ID
        public String qrCode; // 二维码
        public String name;  // 聊吧名称
        public String userId;  // 群主id
        public String nick;   // 群主昵称
        public int kindId;  // 聊吧种类id
        public String kindName;  // 聊吧种类name
        public String facePhoto;  // 聊吧头像
        public String chatNo;  // 聊吧号
        public String area;  // 聊吧创建的区/县
        public String city;  // 聊吧创建的市
        public String province;  // 聊吧创建的省
        public String createTime;  // 创建时间
        /**
         * valid, isTop and isBlock are 1 or 0 ints.
         */
        public int valid;  // 是否点赞 1赞 0 未点赞
        public int persons;  // 成员数
        public int isTop;  // 是否置顶 1置顶 0 未置顶
        public int isBlock;  // 是否屏蔽 1屏蔽 0 未屏蔽
        public String identity;  // 级别信息
        public String introduction;  // 聊吧简介
        public String creatorName;  // 群主昵称
    }
}
