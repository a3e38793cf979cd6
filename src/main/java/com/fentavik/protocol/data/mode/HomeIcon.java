/*
 * Five strings: news, service, exh, policy and activity; HaixiaHomeInfo holds one in pics. Its
 * slot names differ from those of GXHomeIcon and KeYiHomePicsInfor.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class HomeIcon extends BaseData
{
    public String             news;

    /**
     * 服务
     **/
    public String             service;

    /**
     * 展会
     **/
    public String             exh;

    /**
     * 政策
     **/
    public String             policy;

    /**
     * 活动
     **/
    public String             activity;
}
