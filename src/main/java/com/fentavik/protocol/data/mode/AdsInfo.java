/*
 * Three public strings, link, pic and text; the home classes hold lists of it.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class AdsInfo extends BaseData {
    
    public String link;
    
    public String pic;
    
    public String text;
}
