/*
 * Models one multi-point push broadcast message on top of BaseData. Channel code, ids, title and
 * integer type code arrive with the payload, while actionType, actionTitle, fromuser and touser
 * are filled in by the app.
 */
package com.velmetia.multivideo.task.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 对应多点推送广播内容
 */
public class ActionEntity extends BaseData {

    public static final String CHANNEL_CODE_ACTION = "act";
    public static final String CHANNEL_CODE_TEC = "tec";
    public static final String CHANNEL_CODE_ZONE = "space";
    public static final String CHANNEL_CODE_DEV = "dev";
    public static final String CHANNEL_CODE_SERVICE = "service";

    public static final int TYPE_CODE_ACTION = 49;
    public static final int TYPE_CODE_APPRISE = 50;

    /**
     * None of these constants is enforced here; typecode and actionType accept any int.
     */
    public static final int ACTION_TYPE_ACTION_DETAIL_INT = 0;
    public static final int ACTION_TYPE_ACTION_INT = 1;
    public static final int ACTION_TYPE_TEC_INT = 2;


    /**
     * A new instance defaults sitecode to "android" until a caller replaces it.
     */
    public String sitecode = "android";

    public String channelcode;
    public String otherid;
    public String infoid;
    public String title;
    public int typecode;

    public int actionType;          //需要自定义
    public String actionTitle;      //需要自定义
    public String fromuser;         //需要自定义
    public String touser;           //需要自定义

}
