/*
 * Detail record of text fields, a boolean isfavorite that defaults to false, and an int status
 * that defaults to 0 when unset.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class DemandsDetailInfor extends BaseData
{
    public String userId;

    // 需求标题
    public String title;

    // 需求详情
    public String descript;
    
    public String url;

    // 所在地址
    public String province;

    public String city;

    // 需求行业
    public String industryTypeDesc;

    // 单位名称
    public String contactName;

    // 需求价格
    public String price;

    // 单位
    public String unit;

    // 是否已收藏
    public boolean isfavorite;

    /**
     * The four share* strings follow the same names as those in CompanyDetailInfo and
     * PatentDetail.
     */
    public String shareTitle;

    public String shareImg;

    public String shareContent;

    public String shareUrl;

    // 需求状态
    public int status;
}
