package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.ExpertDetailInfor;

/**
 * 专家详情
 */
public class ExpertDetailResponse extends BaseResponse {

    /**
     * 详情
     */
    public ExpertDetailInfor data;
}
