/*
 * Reply reusing the DevInfo type nested in AllSearchResponse for its list.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

/**
 * 科技服务成果推荐
 *
 */
public class TecDeveInfoResponse extends BaseResponse {
	public ArrayList<AllSearchResponse.DevInfo> data;
}
