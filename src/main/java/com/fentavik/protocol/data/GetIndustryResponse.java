/*
 * Returns industries as IndustryInfo pairs of a string name and an int id; this class enforces no
 * order or uniqueness.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class GetIndustryResponse extends BaseResponse {

    /**
     * 行业跟ID
     */
    public ArrayList<IndustryInfo> data;


    /**
     * 行业跟ID
     */
    public static class IndustryInfo extends BaseData{

        /**
         *行业名称
         */
        public String name;

        /**
         * 行业ID
         */
        public int id;
    }
}
