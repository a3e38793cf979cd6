/*
 * Reply carrying a list of PatentInfo entries directly in data.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.PatentInfo;

import java.util.ArrayList;

/**
 * 专利转化列表
 */
public class PatentTranListResponse extends BaseResponse {
    public ArrayList<PatentInfo> data;
}
