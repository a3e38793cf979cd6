package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.DemandsDetailInfor;

/**
 * 需求信息数据的返回信息
 */
public class DemandsDetailResponse extends BaseResponse {

    /**
     * 需求信息的详细信息
     */
    public DemandsDetailInfor data;
}
