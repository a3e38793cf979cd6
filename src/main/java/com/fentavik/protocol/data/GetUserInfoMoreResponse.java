/*
 * Holds extra profile details for a user: unit scale, title, college, unit, field, subject, staff
 * count and education. The scale, count and education are kept as ints.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 获取用户更具体信息
 */

public class GetUserInfoMoreResponse extends BaseResponse{


    /**
     * 用户更详细信息
     */
    public UserMoreInfo data;
    /**
     * Not static, so an instance can only be made through an enclosing GetUserInfoMoreResponse.
     */
    public class UserMoreInfo extends BaseData {

        /**
         * 单位规模
         */
        public int unitScale;

        /**
         * 职称
         */
        public String title;

        /**
         * 院校
         */
        public String college;

        /**
         * 单位
         */
        public String unit;

        /**
         * 领域
         */
        public String field;

        /**
         * 学科
         */
        public String subject;

        /**
         * 科技人员数
         */
        public int tecPersonCount;

        /**
         * 学历
         */
        public int education;
    }
}
