/*
 * Response listing experts, each with a user id, a photo, a name, a short profile and hxId.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class CollegeExpertListResponse extends BaseResponse {

    public ArrayList<CollegeSearchResultInfo> data;

    /**
     * Despite its name, this element type holds expert entries, with the display name in contact
     * and the profile text in unit.
     */
    public static class CollegeSearchResultInfo extends BaseData {

        public String userId; // 专家id
        public String facePhoto; // 专家头像
        public String contact; // 专家名字
        public String unit; // 专家简介
        public String hxId; // 环信ID
    }

}
