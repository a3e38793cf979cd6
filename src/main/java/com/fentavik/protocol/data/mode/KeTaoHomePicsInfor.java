/*
 * Eight string slots named provider, tec, expert, company, college, exh, action and patent;
 * KeTaoHomeInfor holds one in pics.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class KeTaoHomePicsInfor extends BaseData
{
    public String             provider;

    public String             tec;

    public String             expert;

    public String             company;

    public String             college;

    public String             exh;

    public String             action;

    public String             patent;

}
