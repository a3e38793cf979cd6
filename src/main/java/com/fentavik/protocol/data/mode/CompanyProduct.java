/*
 * Holds one product as an int id plus strings; price is typed String, not a number.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class CompanyProduct extends BaseData
{
    public int id;

    // 产品名称
    public String productName;

    // 产品简介
    public String summary;

    public String price;

    public String picture;
}
