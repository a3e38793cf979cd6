package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.KeYiHomeInfor;

/**
 * 科易汇的首页信息
 */
public class KeYiHomeResponse extends BaseResponse {


    /**
     * 科易汇的首页信息
     */
    public KeYiHomeInfor data;
}
