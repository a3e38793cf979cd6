/*
 * A row in the technology service list: the agency's identity, location and type, the url of its
 * detail page, and four share fields used when that row is shared.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 科技服务列表条目
 */
public class ServiceInfo extends BaseData {
    public String userId;
    public String companyname;
    public String logo;
    public String area;
    public String city;
    public String fuwutype;
    public String orgtype;
    public String url;
    public String shareTitle;
    public String shareContent;
    public String shareImg;
    public String shareUrl;
}
