/*
 * Public fields for one card entry; isAuth defaults to false, and identityType and expertType
 * default to 0 until assigned.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 功能: 名片包名片列表信息实体
 **/
public class CardCollectListInfo extends BaseData {
    public String  facePhoto;
    public String  compName;
    public String  userName;
    public String  mobile;
    public String  email;
    public boolean isAuth;
    public String  userId;
    public int     identityType;
    public int     expertType;
}
