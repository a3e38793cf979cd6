/*
 * Bundles lists of KeTaoHomeActionInfor, KeYiNoticeListInfor and AdsInfo with one
 * KeTaoHomePicsInfor; every field starts null.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class KeTaoHomeInfor extends BaseData
{
    public ArrayList<KeTaoHomeActionInfor> actionList;

    public ArrayList<KeYiNoticeListInfor>  noticeList;

    public ArrayList<AdsInfo>              adPics;

    public KeTaoHomePicsInfor              pics;

}
