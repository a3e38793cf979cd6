/*
 * Slimmer fair summary that shares names with FairAbsInfo (eId, eName, eStatus, eLogo, eTime,
 * joinNum, flowerNum, congratulationNum, sponsor and the channel trio) and adds eStatusDesc. It
 * extends BaseData directly, not FairAbsInfo, so neither can stand in for the other.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class FairAbsInfoNew extends BaseData
{
    public int                eId;

    public String             eName;
    
    public int                eStatus;
    
    public String            eStatusDesc;

    public String             eLogo;

    public String             eTime;

    public int                joinNum;

    public int                flowerNum;

    public int                congratulationNum;

    public String             sponsor;
    
    public String           yunId;
    
    public String             channelId;
    
    public String             channelUserId;
    
   
}
