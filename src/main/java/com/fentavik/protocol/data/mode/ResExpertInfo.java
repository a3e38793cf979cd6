/*
 * Compact expert entry: string ids and names, an int expertType, location, and the channel and yun
 * trio; expertUserId uses the same field name as in ExpertDetailInfor.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class ResExpertInfo extends BaseData
{
    public String expertUserId;

    public String showName;

    public String companyname;

    public String subject;

    public String facePhoto;

    public int expertType;
    
    public String city;
    
    public String province;
    
    public String channelId;
    
    public String channelUserId;
    
    public String yunId;
    
}
