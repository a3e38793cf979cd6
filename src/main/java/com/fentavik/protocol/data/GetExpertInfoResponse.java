package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 专家返回的数据
 */
public class GetExpertInfoResponse extends BaseResponse{

    /**
     * 专家的相关信息
     */
    public ArrayList<ExpertInfo> data;


    /**
     * 专家的相关信息
     */
    public static class ExpertInfo extends BaseData{

        /**
         * 行业名称
         */
        public String trade;                  //行业名称

        /**
         * 专家用户ID
         */
        public String userId;                 //专家用户ID

        /**
         * 专家姓名
         */
        public String trueName;               //专家姓名

        /**
         * 擅长领域
         */
        public String goodSubject;            //擅长领域

        /**
         * 专家头像
         */
        public String facePhoto;              //专家头像

        /**
         * 1:工信专家、2：专家
         */
        public int status;                //1:工信专家、2：专家
    }
}
