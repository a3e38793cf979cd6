/*
 * One service provider entry: an int id, descriptive and location strings, a boolean iscomment
 * that defaults to false, and evaluatescoreavg held as a String rather than a number.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 功能: 服务机构列表信息实体
 **/
public class ProviderInfo extends BaseData {
    public int id;

    // 公司名称
    public String companyName;

    // 公司头像
    public String facePhoto;

    // 公司描述
    public String summary;

    // 所在地址
    public String area;

    public String serviceRecom;

    public String province;

    public String city;

    // 是否已评价
    public boolean iscomment;

    public String userId;

    public String evaluatescoreavg;
}
