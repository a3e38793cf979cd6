/*
 * One action entry: int actionId and actionState plus strings; actionState and actionStateDesc are
 * separate fields, and nothing keeps them in step.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class KeTaoHomeActionInfor extends BaseData
{
    public int actionId;

    public String actionTitle;

    public String actionImg;

    public String actionBeginTime;

    public String actionSponsor;

    public String actionStateDesc;

    public int actionState;

}
