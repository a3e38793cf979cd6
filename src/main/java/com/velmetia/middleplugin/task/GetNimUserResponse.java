/*
 * Response wrapper whose data field carries one NimUserInfo, which holds a token string.
 */
package com.velmetia.middleplugin.task;

import com.velmetia.middleplugin.task.mode.NimUserInfo;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 获取长连服务的账号密码
 *
 */

public class GetNimUserResponse extends BaseResponse {
	public NimUserInfo data;
}
