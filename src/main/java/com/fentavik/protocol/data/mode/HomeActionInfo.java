/*
 * Four fields, eId, eName, eLogo and eTime; HomeInfo keeps a list of these.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class HomeActionInfo extends BaseData
{
    public int eId;

    public String eName;

    public String eLogo;

    public String eTime;
}
