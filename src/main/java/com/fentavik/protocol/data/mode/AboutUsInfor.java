/*
 * Wraps one public String, about, on a BaseData base, with no methods.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class AboutUsInfor extends BaseData
{
    public String about;
}
