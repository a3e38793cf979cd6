/*
 * One list entry: an int id, strings for title, industry, demandType, price and location, and the
 * yunId, channelId and channelUserId trio.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class DemandInfo extends BaseData
{
    public int id;

    // 需求名称
    public String title;

    public String industry;

    // 需求类型
    public String demandType;

    // 需求价格
    public String price;
    
    public String channelId;
    
    public String channelUserId;
    
    public String yunId;

	public String province;
	public String city;
}
