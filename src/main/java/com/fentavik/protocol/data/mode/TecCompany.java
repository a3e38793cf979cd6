/*
 * A technology company's detail as public string fields: identity, location, nature, registration
 * time, scale and summary, plus the share title, content, image and url.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 科技企业详情
 */
public class TecCompany extends BaseData {
    public String userId;
    public String companyName;
    public String facePhoto;
    public String province;
    public String city;
    public String area;
    public String nature;
    public String regTime;
    public String scale;
    public String summary;
    public String shareTitle;
    public String shareContent;
    public String shareImg;
    public String shareUrl;
}
