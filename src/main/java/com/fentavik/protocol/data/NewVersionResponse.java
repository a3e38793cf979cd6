/*
 * Reply carrying one version record; LoadingResponse reuses the nested NewVersion type.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 最新版本信息
 */
public class NewVersionResponse extends BaseResponse {
	public NewVersion data;
	
	public static class NewVersion extends BaseData{
		public int versionCode;
		/**
		 * An int flag rather than a boolean; its values are not interpreted here.
		 */
		public int strongUp; 
		public String versionName;
		public String downloadUrl;
		public String updateContent;
	}
}
