/*
 * Reply wrapping one TecServerProDetail object in its data field.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.TecServerProDetail;

/**
 * 科技服务>产品详情
 *
 */
public class TecServerProDetailResponse extends BaseResponse {

    public TecServerProDetail data;
}
