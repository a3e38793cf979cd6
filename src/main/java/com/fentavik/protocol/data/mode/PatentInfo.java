/*
 * Holds id, patentName, pic and price, the same fields with the same types as in PatentDetail.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class PatentInfo extends BaseData
{
    public int id;

    // 专利名称
    public String patentName;

    public String pic;

    public String price;
}
