package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.HaixiaHomeInfo;

/**
 *haixia首页信息返回对象
 */
public class HaixiaHomeInfoResponse extends BaseResponse{

    /**
     *首页对象
     */
    public HaixiaHomeInfo data;
}
