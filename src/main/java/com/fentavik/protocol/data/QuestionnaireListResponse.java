/*
 * Reply carrying a list of QuestionnaireInfo entries directly in its data field.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.QuestionnaireInfo;

import java.util.ArrayList;

/**
 * 政务问卷列表
 *
 */
public class QuestionnaireListResponse extends BaseResponse {
	public ArrayList<QuestionnaireInfo> data;
}
