/*
 * Reply reusing the UserInfo type nested in AllSearchResponse for its list.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

/**
 * 科技服务人才推荐
 *
 */
public class UserInfoResponse extends BaseResponse {
	public ArrayList<AllSearchResponse.UserInfo> data;
}
