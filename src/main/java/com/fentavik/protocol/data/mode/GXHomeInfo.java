/*
 * Groups a home screen's parts: lists of AdsInfo, FairAbsInfo and NoticeInfo plus one GXHomeIcon;
 * every field starts null until set.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 功能: 科易部落首页
 **/
public class GXHomeInfo extends BaseData {
    
    public ArrayList<AdsInfo> adPics;
    
    public GXHomeIcon pics;
    
    public ArrayList<FairAbsInfo> actionList;
    
    public ArrayList<NoticeInfo> noticeList;
}
