/*
 * Small holder: an int id plus strings for product, company name, face photo and summary.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class CompanyInfo extends BaseData
{
    public int id;
    
    public String product;

    public String companyName;

    public String facePhoto;

    public String summary;
}
