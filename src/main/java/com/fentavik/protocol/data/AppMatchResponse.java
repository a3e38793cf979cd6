/*
 * Response whose data reuses DuliAppResponse.DuliApp rather than defining its own app type.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.DuliAppResponse;

/**
 * <p/>
 * 案 由：APP信息响应类
 */
public class AppMatchResponse extends BaseResponse {
    public DuliAppResponse.DuliApp data;
}
