/*
 * Reply with one sign-in profile: type and source codes, contact and location strings, and three
 * lists of industries, projects and demands.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 个人,企业,科研用户签到信息
 */
public class UserSignInfoResponse extends BaseResponse {

    public UserSignInfo data;

    public static class UserSignInfo extends BaseData {
        /**
         * Int flag; stays 0 if never assigned.
         */
        public int isMatch;
        public int signType;//1-个人 2-企业 3-科研用户
        public int source;//1-手机号码 2-邮箱 3-扫码
        public String userId;
        public String facePhoto;
        public String companyName;
        public String post;
        public String contact;
        public String mobile;
        public String email;
        public String city;
        public String area;
        public String introduction;
        public String subject;
        public String province;
        public ArrayList<IndustryType> industryType;
        public ArrayList<ProjectInfo> projectList;
        public ArrayList<RequireInfo> demandList;
    }

    /**
     * Extends ActionProjectData, so it carries all of that class's fields plus isTec and an int
     * industryType.
     */
    public static class ProjectInfo extends ActionProjectData {
        public int isTec;
        /**
         * Here industryType is a single int, whereas UserSignInfo keeps a list of IndustryType
         * objects and RequireInfo keeps a list of Strings.
         */
        public int industryType;
    }

    public static class IndustryType extends BaseData {
        public int id;
        public String name;
    }

    public static class RequireInfo extends BaseData {
        public int id;
        public String title;
        public ArrayList<String> industryType;
    }
}
