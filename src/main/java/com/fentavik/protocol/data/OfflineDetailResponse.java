/*
 * Reply wrapping a single OfflineDetailInfo object rather than a list.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.OfflineDetailInfo;

/**
 * 线下活动摘要
 */
public class OfflineDetailResponse extends BaseResponse {
    public OfflineDetailInfo data;
}
