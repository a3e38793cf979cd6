/*
 * Seven public strings, including the yunId, channelId and channelUserId trio that several other
 * classes here also carry.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class CityMatchInfo extends BaseData {
    public String yunId;
    public String channelId;
    public String channelUserId;
    public String logo;
    public String channelName;
    public String channelPlace;
    public String host;
    
}
