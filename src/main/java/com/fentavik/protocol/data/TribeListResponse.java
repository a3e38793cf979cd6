/*
 * Reply whose data is a list of TribeTopicData; the nested TribeAllInfo holds only a topic total.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 全部、精华帖子
 */
public class TribeListResponse extends BaseResponse {
	public ArrayList<TribeTopicData> data;
	
	public static class TribeAllInfo extends BaseData{
		public int topicSum;
	}
}
