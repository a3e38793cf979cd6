package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.DemandInfo;

import java.util.ArrayList;

/**
 * 需求榜单
 */
public class DemandListResponse extends BaseResponse {

    /**
     * 需求信息
     */
    public ArrayList<DemandInfo> data;
}
