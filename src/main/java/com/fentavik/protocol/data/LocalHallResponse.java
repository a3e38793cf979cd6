/*
 * Reply for the hall page, bundling a title plus four separate lists of ads, chat groups, topics
 * and activities in one object.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.protocol.data.mode.AdsInfo;
import com.fentavik.protocol.data.mode.FairAbsInfo;
import com.fentavik.protocol.data.mode.HotBar;

import java.util.ArrayList;

/**
 * 首页（选聘会前页）
 */
public class LocalHallResponse extends BaseResponse {
	public LocalHall data;
	public static class LocalHall extends BaseData {
		public String bdTitle;
		public ArrayList<AdsInfo> pics;	//相关广告
		public ArrayList<HotBar> chat;	//推荐圈子
		/**
		 * Reuses the same TribeTopicData type as the topic list replies.
		 */
		public ArrayList<TribeTopicData> topic;	//推荐话题
		public ArrayList<FairAbsInfo> action;	//推荐活动
	}
}
