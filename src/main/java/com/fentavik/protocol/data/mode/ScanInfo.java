/*
 * Holds only a url string, null until assigned.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class ScanInfo extends BaseData
{
    public String             url;
}
