/*
 * Bundles a multiVideoAd string, lists of KeYiActionListInfor, KeYiNoticeListInfor and AdsInfo,
 * and one KeYiHomePicsInfor; the fields stay null until assigned.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class KeYiHomeInfor extends BaseData {
    public String                       multiVideoAd;

    public ArrayList<KeYiActionListInfor> actionList;

    public ArrayList<KeYiNoticeListInfor> noticeList;

    public ArrayList<AdsInfo>             adPics;

    public KeYiHomePicsInfor              pics;

}
