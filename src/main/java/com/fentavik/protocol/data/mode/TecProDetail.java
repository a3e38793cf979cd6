/*
 * An achievement product's detail: the page is shown from url, and the share fields describe that
 * page when it is shared.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 科技成果产品详情（详情页为网页）
 */
public class TecProDetail extends BaseData {
    public String userId;
    public String url;
    public String shareTitle;
    public String shareContent;
    public String shareImg;
    public String shareUrl;
}
