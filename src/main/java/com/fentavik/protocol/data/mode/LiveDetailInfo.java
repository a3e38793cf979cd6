/*
 * Detail record for one live room: stream addresses, a canLive flag, share* fields, and a block of
 * act* and time strings describing the event.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 功能: 直播间信息实体
 **/
public class LiveDetailInfo extends BaseData {
    public String roomId;

    /**
     * publishUrl, playHlsUrl and playRtmpUrl are separate strings; nothing here chooses between
     * the HLS and RTMP addresses.
     */
    public String publishUrl;

    public String playHlsUrl;

    public String playRtmpUrl;

    /**
     * canLive is a primitive boolean, so an unset value reads as false.
     */
    public boolean canLive;

    public String shareTitle;

    public String shareContent;

    public String shareImg;

    public String shareUrl;

    // 活动编码[int]
    public int actId;

    // 活动图片，多张用分号隔开[string]
    public String actImg;

    // 活动状态[int]
    public int actState;

    // 活动状态描述[string]
    public String actStateDesc;

    // 活动标题[string]
    public String actTitle;

    // 活动内容[string]
    public String actContent;

    // 开播时间[string]
    public String beginTime;

    
    // 活动举办时间[string]
    public String actTime;


    // 活动日期[string]
    public String actDate;

    
    // 活动简介
    public String actionSummary;
    
    // 举办地点[String]
    public String actionPlace;
    
    // 活动主办方[String]
    public String sponsorName;

    // 直播封面（详情页载入的网页地址）[String]
    public String liveCoverUrl;
    
    
    
    
}
