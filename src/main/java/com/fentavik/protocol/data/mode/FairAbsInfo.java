/*
 * Summary record for one fair, plus two groups of int constants: state codes 2 to 5 and type codes
 * 1 and 3 to 8. The class never reads these constants itself, and trade is its only collection
 * field, starting as null.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class FairAbsInfo extends BaseData
{
    /**
     * The state codes are 2, 3, 4 and 5, but 3 also equals ROAD_SHOW_FAIR and 4 equals
     * INSITI_TOPIC_FAIR, so a bare int does not reveal which group it came from.
     */
    public static final int   STATE_INTRO_FAIR = 2;

    public static final int   STATE_OVER_FAIR  = 5;

    public static final int   STATE_READY_FAIR = 3;

    public static final int   STATE_PRO_FAIR   = 4;

    /**
     * GOVERMENT_FAIR shares the value 2 with STATE_INTRO_FAIR; no other type constant uses 2.
     */
    @Deprecated
    public static final int GOVERMENT_FAIR = 2;

    /**
     * 成果对接
     **/
    public static final int   ACHIVE_DOCK_FAIR         = 1;

    /**
     * 人才对接
     **/
    public static final int   TALENT_DOCK_FAIR         = 5;

    public static final int   ROAD_SHOW_FAIR           = 3;

    public static final int   INSITI_TOPIC_FAIR        = 4;

    public static final int   PROJECT_BRIDGE_FAIR      = 6;

    public static final int   NEW_PRODUCT_FAIR         = 7;

    public static final int   POLICY_TRAIN_FAIR        = 8;

    public int                eId;

    public String             eName;

    public String             eLogo;

    public String             eTime;

    public String             timeformat;

    public int                eStatus;

    public int                joinNum;

    public int                flowerNum;

    public int                congratulationNum;

    public String             sponsor;
    
    public ArrayList<String>  trade;
    
    public int                actionType;

    public int                exhType;
    
    public String             exhTypeName;
    
    public String             actionEndTime;

    public String             yunId;
    
    public String             channelId;
    
    public String             channelUserId;
    
    public String             url;
}
