/*
 * Reply wrapping one TecServerCompanyDetail object in its data field.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.TecServerCompanyDetail;

/**
 * 科技服务>公司主页>公司信息
 */
public class TecServerCompanyResponse extends BaseResponse {

    public TecServerCompanyDetail data;
}
