/*
 * Reply wrapping one TalentExpertDetailInfo object in data.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.TalentExpertDetailInfo;

/**
 * 专家详情
 */
public class TalentExpertDetailResponse extends BaseResponse {
	public TalentExpertDetailInfo data;
}
