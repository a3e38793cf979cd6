/*
 * Holds one user's profile and session data as a single BaseInfo under data. It covers identity
 * and display names, sex, unit and location, contact details, the token, chat credentials, group
 * id, and auth and agency fields.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * Field types vary: useras is a String code while userasUnit and unitScale are ints, and isAuth is
 * a boolean. errorno is an int carried inside the payload, apart from BaseResponse. Unset ints
 * read 0, which for sex means unknown.
 */
public class GetUserInfoResponse extends BaseResponse {

    /**
     * 个人的详细信息
     */
    public BaseInfo data;

    /**
     * 个人的详细信息
     */
    public static class BaseInfo extends BaseData {
        /**
         * 用户ID
         */
        public String userId;

        /**
         * 0:普通用户、1：工作人员
         */
        public String useras;

        /**
         * 显示名称
         */
        public String showName;

        /**
         * 真实姓名
         */
        public String trueName;

        /**
         * 性别 0：未知
         */
        public int sex;

        /**
         * 单位
         */
        public String unit;

        /**
         * 省
         */
        public String province;

        /**
         * 市
         */
        public String city;

        /**
         * 区
         */
        public String area;

        /**
         * 头像
         */
        public String facePhoto;

        /**
         * 邮箱地址
         */
        public String email;

        /**
         * 手机号
         */
        public String mobile;

        /**
         * 用户Token
         */
        public String token;

        /**
         * 认证状态
         */
        public boolean isAuth;

        /**
         * 正在代理的单位
         */
        public String ownerUnit;

        /**
         * 单位规模
         */
        public int unitScale;

        /**
         * 环信密码
         */
        public String huanPwd;

        /**
         * 科英邦伙Id
         */
        public String kybUid;

        /**
         * 错误信息
         */
        public int errorno;

        /**
         * 用户代理的单位
         */
        public int userasUnit;

        /**
         * 群组Id
         */
        public String groupId;

        /**
         * 联系人
         */
        public String contactName;
    }
}
