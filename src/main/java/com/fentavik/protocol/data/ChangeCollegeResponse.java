/*
 * Response carrying a list of CollegeInfo entries in its data field.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.CollegeInfo;

import java.util.ArrayList;

public class ChangeCollegeResponse extends BaseResponse {

    public ArrayList<CollegeInfo> data;
}
