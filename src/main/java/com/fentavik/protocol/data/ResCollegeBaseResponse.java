/*
 * Reply whose data is a plain list of CollegeInfo entries.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.CollegeInfo;

import java.util.ArrayList;

/**
 * 成果高校
 */
public class ResCollegeBaseResponse extends BaseResponse {
    public ArrayList<CollegeInfo> data;
}
