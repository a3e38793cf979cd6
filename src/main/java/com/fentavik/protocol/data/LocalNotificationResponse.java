/*
 * Reply holding a list of notice records, each a flat set of counters, flags and text fields.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 首页（本地）公告
 */
public class LocalNotificationResponse extends BaseResponse {
	public ArrayList<LocalNotification> data;//公告
	
	public static class LocalNotification extends BaseData {
		public int id;
		public String Receipttype;
		public String title;
		public String content;
		public String userId;
		public String name;
		/**
		 * Creation time is kept as a String, so callers must parse it themselves.
		 */
		public String createTime;
		public int praise;
		public int Receiptsum;
		public int browseSum;
		/**
		 * An int flag rather than a boolean, like isdel below.
		 */
		public int isTop;//是否置顶
		public int collectSum;//收藏
		public int sharesum;
		public String pic;
		public int replySum;
		public int isdel;
		public int articletype;
		
	}
}
