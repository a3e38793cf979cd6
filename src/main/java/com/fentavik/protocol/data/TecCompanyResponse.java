/*
 * Reply wrapping a single TecCompany object.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.TecCompany;

/**
 * 公司信息
 */
public class TecCompanyResponse extends BaseResponse {
	public TecCompany data;
}
