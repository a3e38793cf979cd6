/*
 * Thirteen public strings for one list entry, carrying the same share* group as CompanyDetailInfo
 * plus name, type, location, area, hangye and logo fields.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 功能: 企业需求列表信息实体;
 */
public class CompanyListInfo extends BaseData {
    public String userId;
    public String url;
    public String shareContent;
    public String companyname;
    public String companytype;
    public String province;
    public String city;
    public String shareUrl;
    public String shareTitle;
    public String shareImg;
    public String area;
    public String hangye;
    public String logo;
}
