/*
 * Response listing requests to join chat bars. Each entry combines the request's ids, state, time
 * and message with the chat bar's photo, name and number, and the applicant's id, photo and
 * nickname.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class ChatBarApplyListResponse extends BaseResponse {


    public ArrayList<ApplyJoinVerifyInfo> data;

    public static class ApplyJoinVerifyInfo extends BaseData {
        public int applyId;  // 申请id
        public int chatId;  // 聊吧id
        /**
         * An int defaults to 0, so an entry without a state reads as a pending join request rather
         * than accepted or refused.
         */
        public int applyState;  // 申请状态 0:申请加入 1:同意 2:拒绝
        public String chatPhoto;  // 聊吧头像
        public String chatName;  // 聊吧名称
        public String chatNo;  // 聊吧号
        public String facePhoto;  // 头像
        public String applyTime;  // 申请时间
        public String applyInfo;  // 申请留言
        public String userId;  // 用户id
        public String showName;  // 昵称
    }
}
