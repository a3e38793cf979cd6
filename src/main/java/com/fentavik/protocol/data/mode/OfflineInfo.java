/*
 * Summary of one offline action: strings for image, title, time, location and state text, a detail
 * URL, and int actPrice and actState. actPrice, unlike the String price fields elsewhere here,
 * holds whole numbers only.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class OfflineInfo extends BaseData
{
    /**
     * 线下活动图片url
     */
    public String             actImg;

    /**
     * 线下活动标题
     */
    public String             actTitle;

    /**
     * 活动时间
     */
    public String             actTime;

    /**
     * 活动城市
     */
    public String             city;

    /**
     * 活动省份
     */
    public String             province;

    /**
     * 活动价格
     */
    public int                actPrice;

    /**
     * 活动状态
     */
    public int                actState;

    /**
     * 活动状态描述
     */
    public String             actStateDesc;

    public String             actDetailUrl;
}
