/*
 * Returns experts grouped by category: each ExpertListInfo names its group in trade and reuses
 * GetExpertInfoResponse.ExpertInfo for its members, so changing that class changes this reply too.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class GetAllExpertResponse extends BaseResponse{

    /**
     * 专家类型列表
     */
    public ArrayList<ExpertListInfo> data;

    /**
     * 专家类型
     */
    public static class ExpertListInfo extends BaseData{

        /**
         * 专家分类名称
         */
        public String trade;                  //专家分类名称

        /**
         * 具体的专家数据
         */
        public ArrayList<GetExpertInfoResponse.ExpertInfo> data;    //具体的专家数据
    }
}
