/*
 * Plain record of one entry: an int id, string fields for title, industry, three descriptions and
 * location, and the yunId, channelId and channelUserId trio, with no methods.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class AchievementInfo extends BaseData
{
    public int id;

    public String title;

    public String industry;

    public String maturityDesc;

    public String patentTypeDesc;

    public String transferTypeDesc;
    
    public String yunId;
    
    public String channelId;
    
    public String channelUserId;

	public String province;
	public String city;
	public String lingyu;
}
