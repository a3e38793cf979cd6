/*
 * Seven string slots (expert, college, policy, demand, tec, news, service); GXHomeIcon has these
 * plus action, yet the two remain separate types.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class KeYiHomePicsInfor extends BaseData
{
    public String             expert;

    public String             college;

    public String             policy;

    public String             demand;

    public String             tec;

    public String             news;

    public String             service;

}
