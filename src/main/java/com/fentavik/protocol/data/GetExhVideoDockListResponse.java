/*
 * Carries a list of ExhVideoDockInfo entries in data and has no logic of its own.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.ExhVideoDockInfo;

import java.util.ArrayList;

public class GetExhVideoDockListResponse extends BaseResponse{

    /**
     * 对接信息
     */
    public ArrayList<ExhVideoDockInfo> data;
}
