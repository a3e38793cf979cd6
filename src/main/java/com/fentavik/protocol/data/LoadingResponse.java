/*
 * Reply carrying startup data in a single nested object that reuses the version record from
 * NewVersionResponse and the login record from LoginResponse.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.LoginResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.protocol.data.mode.VideoFirstAdInfo;

public class LoadingResponse extends BaseResponse {
	public LoadingInfo data;
	
	public static class LoadingInfo extends BaseData{
		/**
		 * Same type as NewVersionResponse.data.
		 */
		public NewVersionResponse.NewVersion version;
		public LoginResponse.LoginInfo user;
		public VideoFirstAdInfo videoFirstAdMap;//开屏前广告
		public VideoFirstAdInfo videoInvitedAdMap;//开屏后广告
	}
}
