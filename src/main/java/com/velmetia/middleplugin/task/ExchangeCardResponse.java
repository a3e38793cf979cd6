/*
 * Response wrapper whose data field carries one ExchangeCardInfo, on top of BaseResponse.
 */
package com.velmetia.middleplugin.task;

import com.velmetia.middleplugin.task.mode.ExchangeCardInfo;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 获取交换名片
 *
 */

public class ExchangeCardResponse extends BaseResponse {
	public ExchangeCardInfo data;
}
