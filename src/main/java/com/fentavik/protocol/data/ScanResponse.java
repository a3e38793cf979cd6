/*
 * Reply wrapping a single ScanInfo object.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.ScanInfo;

/**
 * 扫码
 */
public class ScanResponse extends BaseResponse {
	public ScanInfo data;
}
