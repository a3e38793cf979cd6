/*
 * A service agency's product, held in plain public fields; price is a string, so it is shown as
 * received rather than calculated with.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 服务机构的产品
 */
public class ServerProduct extends BaseData {
    public int id;
    public String productName;
    public String companyName;
    public String summary;
    public String province;
    public String city;
    public String price;
}
