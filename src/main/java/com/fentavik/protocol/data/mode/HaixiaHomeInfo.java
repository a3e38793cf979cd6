/*
 * Holds one HomeIcon and one list of NoticeInfo; both stay null until assigned.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 功能: 海峡创新中心首页
 **/
public class HaixiaHomeInfo extends BaseData {

    public HomeIcon pics;

    public ArrayList<NoticeInfo> noticeList;
}
