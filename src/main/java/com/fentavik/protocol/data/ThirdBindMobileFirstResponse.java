/*
 * Reply to a third-party login check: a binding flag and tip, the third-party user id, and a list
 * of user entries with a type and flags.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 微信、微博登陆，判断是否绑定手机号码
 */
public class ThirdBindMobileFirstResponse extends BaseResponse {
    public ThirdBindMobileFirstInfo data;

    public static class ThirdBindMobileFirstInfo extends BaseData {
        /**
         * Int flag; stays 0 if never assigned.
         */
        public int isBinded;
        public String tip;
        public String thirdUserId;//-- 第三方getuserId
        /**
         * May hold several accounts, each with its own useras type.
         */
        public ArrayList<UserData> userData;
    }

    public static class UserData extends BaseData {
        public String userId;
        public int useras;// 1-个人 2-企业 3-科研用户
        public int hasWxUid;// 0-未匹配到微信信息 1-已匹配到微信信息
    }
}
