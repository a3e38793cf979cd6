/*
 * Detail record for one patent: an int id, descriptive strings, a String price, the url with four
 * share* fields, and a pic string.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 专利详情信息实体
 **/
public class PatentDetail extends BaseData {
    // 用户id
    public String userId;

    /**
     * id is an int while userId is a String; the two are unrelated fields.
     */
    public int id;

    // 专利简介
    public String summary;

    // 专利编号
    public String patentNo;

    // 专利名称
    public String patentName;

    // 所属领域
    public String industryTypeDesc;

    // 专利类型
    public String patentTypeDesc;

    // 技术价格
    public String price;

    public String url;

    public String shareTitle;

    public String shareContent;

    public String shareImg;

    public String shareUrl;

    public String pic;
}
