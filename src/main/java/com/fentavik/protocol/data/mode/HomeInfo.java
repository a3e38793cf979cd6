/*
 * Aggregates a home payload: lists of AdsInfo, HomeActionInfo and KeYiNoticeListInfor, plus six
 * HomeData slots named expert, gxdj, univ, tec, qyht and htje.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class HomeInfo extends BaseData
{
    public ArrayList<AdsInfo>           adPics;

    public ArrayList<HomeActionInfo>    actionList;

    /**
     * Uses KeYiNoticeListInfor rather than NoticeInfo, although both hold only an id and a title.
     */
    public ArrayList<KeYiNoticeListInfor> noticeList;

    public HomeData                     expert;

    public HomeData                     gxdj;

    public HomeData                     univ;

    public HomeData                     tec;

    public HomeData                     qyht;

    public HomeData                     htje;
}
