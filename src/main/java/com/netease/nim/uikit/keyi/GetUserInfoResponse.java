/*
 * Reply for a user-info request: the fields inherited from BaseResponse plus a single data object.
 * That object groups a user's identity, IM credentials, contact details, region codes,
 * organisation membership and profile fields.
 */
package com.netease.nim.uikit.keyi;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class GetUserInfoResponse extends BaseResponse {

    /**
     * Stays null unless assigned, so code reading a reply must handle one without user data.
     */
    public BaseInfo data;

    /**
     * Static nested type, so it can be built without an enclosing response; it extends BaseData,
     * not BaseResponse.
     */
    public static class BaseInfo extends BaseData {

        /**
         * 用户ID
         */
        public String userId;
        /**
         * open IM 帐号编号
         */
        public String kybUid;
        /**
         * open IM 密码
         */
        public String huanPwd;
        /**
         * 群ID
         */
        public String groupId;
        /**
         * 用户名
         */
        public String showName;
        /**
         * 区县编号
         */
        public String area;
        /**
         * 联系人姓名
         */
        public String contactName;
        /**
         * 城市编号
         */
        public String city;
        /**
         * Email
         */
        public String email;
        /**
         * 单位编号
         */
        public String ownerUnit;
        /**
         * errorno has no documented codes and is 0 when never set.
         */
        public int errorno;
        /**
         * 头像ID
         */
        public String facePhoto;
        /**
         * 登陆成功后.获得用户身份Token
         */
        public String token;
        /**
         * 1 男,0 女
         */
        public int sex;
        /**
         * 单位名
         */
        public String unit;
        /**
         * 省编号
         */
        public String province;
        /**
         * 1 用户信息完善,0 用户信息不完善
         */
        public boolean isAuth;
        /**
         * 身份...单位 1..企业 2..外界
         */
        public String useras;
        /**
         * 身份单位...如是单位 返回单位编号...否则返回 0
         */
        public int userasUnit;
        /**
         * 目标单位绿色度...1表示是本单位..普通员工...0表示外界及其他单位
         */
        public int unitScale;
        /**
         * 真实姓名
         */
        public String trueName;
        /**
         * String fields such as mobile are null until set, while int fields stay 0; for sex that 0
         * is what the comment reads as female.
         */
        public String mobile;
    }

}
