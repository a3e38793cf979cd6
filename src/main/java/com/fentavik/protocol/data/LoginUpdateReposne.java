/*
 * Reply holding a single useras string.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 第三方登录修改信息
 */
public class LoginUpdateReposne extends BaseResponse {
	public LoginUpdate data;
	
	/**
	 * Non-static inner class, so each instance needs an enclosing LoginUpdateReposne to be
	 * created.
	 */
	public class LoginUpdate extends BaseData {
		public String useras;
		
	}
}
