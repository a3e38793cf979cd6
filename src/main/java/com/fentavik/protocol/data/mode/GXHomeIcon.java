/*
 * Eight public strings, one per named slot (college, demand, expert, policy, news, action,
 * service, tec); GXHomeInfo holds one instance in pics.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 功能: 科易部落首页图标实体
 **/
public class GXHomeIcon extends BaseData {
    public String college;
    
    public String demand;
    
    public String expert;
    
    public String policy;
    
    public String news;
    
    public String action;
    
    public String service;
    
    public String tec;
}
