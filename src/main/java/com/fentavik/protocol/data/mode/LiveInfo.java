package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 功能: 直播到首页实体
 **/
public class LiveInfo extends BaseData {
	// 活动编码[int]
	public int actId;

	// 直播活动图片，多张用分号隔开[string]
	public String actImg;

	// 主办方名称[string]
	public String sponsorName;

	// 活动状态[int]
	public int actState;

	// 活动状态描述[string]
	public String actStateDesc;

	// 直播活动标题[string]
	public String actTitle;

	// 开播时间[string]
	public String beginTime;

}
