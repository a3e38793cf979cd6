/*
 * Serializable-style data record for an action or message context: a channel code, an integer type
 * code, the target info id and counterpart account, titles, an action type, and sender and
 * recipient users. Constants give the allowed channel, type and action values.
 */
package com.netease.nim.uikit.keyi;

import com.ky.syntask.protocol.data.mode.BaseData;

public class ActionEntity extends BaseData{

    /**
     * Channel codes are strings for the channelcode field; typecode and actionType use the int
     * groups below.
     */
    public static final String CHANNEL_CODE_ACTION = "act";
    public static final String CHANNEL_CODE_TEC = "tec";
    public static final String CHANNEL_CODE_DEV = "dev";
    public static final String CHANNEL_CODE_SERVICE = "service";
    public static final String CHANNEL_CODE_ZONE = "space";

    public static final int TYPE_CODE_ACTION = 0x31;
    public static final int TYPE_CODE_APPRISE = 0x32;

    public static final int ACTION_TYPE_ACTION_DETAIL_INT = 0;
    public static final int ACTION_TYPE_ACTION_INT = 1;
    public static final int ACTION_TYPE_TEC_INT = 2;

    /**
     * 频道分类
     */
    public String channelcode;
    /**
     * 类型编码
     */
    public int typecode;
    /**
     * 信息体编号
     */
    public String infoid;
    /**
     * 对方账号
     */
    public String otherid;

    public String title;
    public String actionTitle;
    public int actionType;

    public String fromuser;
    public String touser;

    /**
     * Starts as "android"; any other value must be assigned before use.
     */
    public String sitecode = "android";
    private static final long serialVersionUID = 3368901780176249870L;
}
