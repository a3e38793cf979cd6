/*
 * Action entry with int eId and eStatus plus the strings eName, eLogo, eTime and eSponsor;
 * KeYiHomeInfor keeps a list of them.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class KeYiActionListInfor extends BaseData
{
    public int                eId;

    public String             eName;

    public String             eLogo;

    public String             eTime;

    public String             eSponsor;

    public int                eStatus;

}
