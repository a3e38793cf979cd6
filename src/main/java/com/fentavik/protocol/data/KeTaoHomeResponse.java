package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.KeTaoHomeInfor;

/**
 * 科淘汇
 * 首页信息返回对象
 */
public class KeTaoHomeResponse extends BaseResponse {

    /**
     * 首页海报信息、对象
     */
    public KeTaoHomeInfor data;
}
