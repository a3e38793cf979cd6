package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 科技服务-科研工作者
 */
public class UserTypeInfoResponse extends BaseResponse {

    /**
     * Profile of a research worker.
     */
    public UserTypeInfo data;

    public static class UserTypeInfo extends BaseData {
        public String userId;
        public String showName;
        public String collegeProperty;// 570,//院校属性
        public String department;// 部门
        public String education;// 学士,//学历
        public String goodAbility;// 善长能力
        public String goodSubject;// 善长学科
        /**
         * Several numeric looking values are Strings; only grade, isAuth and experience are ints.
         */
        public int grade;// 1,//职级
        public String higherLevelTalent;// ,//是否高层次人才
        public String mobile;// ,//手机号
        /**
         * 0 means not verified, 1 means verified.
         */
        public int isAuth;// 0,//是否认证 0-否 1-是
        public String unit;// 单位属性
        public String unitType; //单位属性类型 1 学校  2 企业  3 科研院所
        public String post;// 科研管理处副处长,//职位
        public String email;// 邮箱
        public String facePhoto;// 头像
        public String scope;// 无,//类型
        public String subject;// 仪器与电子学类（一级）,//学科
        public String trueName;// 真实名称
        public String tecPersonCount;// 1,//科技服务人
        public String trade;//所在行业
        public String explevel;// 1,//专长级别
        public String expname;// 美女导演,//专长名称
        public String city;// 北京市,//城市
        public String mainDomain;// 主治领域
        public String huanPwd;// ,//环信密码
        public String area;// 西城区,//区或县
        public String province;// 北京,//省级
        /**
         * useras is a String here but an int in ThirdBindMobileFirstResponse.
         */
        public String useras;// 1-个人 2-企业 3-科研用户
        /**
         * Sex is coded as text, 0 female, 1 male.
         */
        public String sex;// : 性别 0女 1男
        public int experience;// 6//开通来的交易的最大金额

        /**
         * Follow count as an int.
         */
        public int followCount;
    }
}
