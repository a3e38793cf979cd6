/*
 * Six public strings: a userId, a url and four share* fields, all null until set.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 功能: 企业需求详情信息实体
 **/
public class CompanyDetailInfo extends BaseData {
    public String userId;
    public String url;
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String shareImg;
}
