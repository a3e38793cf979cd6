/*
 * Detail record whose id is a String, unlike the int id of AchievementInfo, with descriptive
 * strings, location, price, patentNo, an isfavorite flag that defaults to false, and the share*
 * and url group.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class ResultDetailInfor extends BaseData
{
    // 详情id
    public String id;

    // 发布用户id
    public String userId;

    // 成果名
    public String title;

    // 成熟度
    public String maturityDesc;

    // 专利类型
    public String patentTypeDesc;

    // 转让形式
    public String transferTypeDesc;

    // 行业
    public String industryTypeDesc;

    // 省
    public String province;

    // 市
    public String city;

    // 价格
    public String price;

    /**
     * patentNo is a String, so leading zeros or letters are kept exactly as given.
     */
    public String patentNo;

    // 是否收藏
    public boolean isfavorite;

    public String shareTitle;

    public String shareContent;

    public String shareImg;

    public String shareUrl;

    public String url;

}
