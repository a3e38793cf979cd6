package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.FairAbsInfo;

import java.util.ArrayList;

/**
 * 获取会议室列表
 */
public class FairMineResponse extends BaseResponse {

    /**
     * 会议室列表
     */
    public ArrayList<FairAbsInfo> data;
}
