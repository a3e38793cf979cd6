/*
 * Data record holding one token string, extending BaseData.
 */
package com.velmetia.middleplugin.task.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 云信用户的登录令牌
 *
 */

public class NimUserInfo extends BaseData {
	public String token;
}
