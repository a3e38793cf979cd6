package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 专家返回的数据
 */
public class ExpertListResponse extends BaseResponse {

    /**
     * 具体信息
     */
    public ArrayList<ExpertList> data;


    /**
     *具体信息的内容
     */
    public static class ExpertList extends BaseData{

        /**
         * 用户Id
         */
        public String userId;

        /**
         * 显示名称
         */
        public String showName;

        /**
         * 单位
         */
        public String unit;

        /**
         * 专家头像
         */
        public String facePhoto;

        /**
         * 地区
         */
        public String area;

        /**
         * 0：无、1：科技备案专家、2：成果转化服务专家、3：技术经纪专家、4：技术经理人
         */
        public int expertType;

        /**
         * 四级行业代码
         */
        public String subject;

        /**
         * 省
         */
        public String province;

        /**
         * 市
         */
        public String city;
    }
}
