/*
 * An int id plus the strings title, source, time and pics, followed by the channelId,
 * channelUserId and yunId trio.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class PolicyInfor extends BaseData
{
    public int id;

    public String title;

    public String source;

    public String time;

    public String pics;

    public String channelId;

    public String channelUserId;

    public String yunId;
}
