/*
 * Reply carrying a list of MyActionInfo entries directly in its data field.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.MyActionInfo;

import java.util.ArrayList;

/**
 * 我的活动列表
 */
public class MyActionResponse extends BaseResponse {
	public ArrayList<MyActionInfo> data;
}
