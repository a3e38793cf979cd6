/*
 * Same first five fields as PolicyInfor, without the channel and yun identifiers.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class PolicyInforChange extends BaseData
{
    public int id;

    public String title;

    public String source;

    public String time;

    public String pics;
}
