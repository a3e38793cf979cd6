/*
 * Reply wrapping one PatentDetail object in its data field.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.PatentDetail;

/**
 * 专利详情
 */
public class PatentDetailResponse extends BaseResponse {

    public PatentDetail data;
}
