/*
 * A service agency's detail record in plain public fields. Gson's SerializedName maps one response
 * key that cannot be used as a Java field name.
 */
package com.fentavik.protocol.data.mode;

import com.google.gson.annotations.SerializedName;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 科技服务机构详情
 */
public class TecServerCompanyDetail extends BaseData {
    /**
     * id is an int, while userId is a separate string field.
     */
    public int id;
    public String userId;
    public String companyName;
    public String facePhoto;
    public String province;
    public String city;
    public String area;
    public String regTime;
    public String scale;
    public String subject;
    public String summary;
    // 服务案例，接口字段名为 case（Java 关键字）
    @SerializedName("case")
    public String caseX;
    public String contactName;
    public String contactMobile;
    public String shareTitle;
    public String shareContent;
    public String shareImg;
    public String shareUrl;
}
