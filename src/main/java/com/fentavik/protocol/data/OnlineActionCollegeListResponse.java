/*
 * Reply that pairs one event's id, name and status with the list of colleges attached to it.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.protocol.data.mode.OnlineActionCollegeInfo;

import java.util.ArrayList;

public class OnlineActionCollegeListResponse extends BaseResponse {

    public OnlineActionCollegeListInfo data;

    public static class OnlineActionCollegeListInfo extends BaseData {
        /**
         * Status is an int code with no mapping given here.
         */
        public int eStatus;
        public int eId;
        public String eName;
        public ArrayList<OnlineActionCollegeInfo> collegeList;
    }
}
