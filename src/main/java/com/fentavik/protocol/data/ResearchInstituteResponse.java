/*
 * Reply listing lab records, each with an id, a photo, text descriptions and location fields.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 实验室信息
 */
public class ResearchInstituteResponse extends BaseResponse {
    public ArrayList<ResearchInstituteInfor> data;

    public static class ResearchInstituteInfor extends BaseData {
        public int id;//实验室id
        public String facePhoto;
        public String labName;
        public String labDesc;
        /**
         * Level, scale and subject are all Strings, so no numeric range is enforced on them.
         */
        public String labLevel;
        public String province;
        public String city;
        public String labScale;
        public String labSubject;
    }
}
