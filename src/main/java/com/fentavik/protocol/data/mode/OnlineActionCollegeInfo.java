/*
 * Six strings: companyName, userName, facePhoto, shareContent, shareUrl and url; unlike the detail
 * classes, it has no shareTitle or shareImg.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class OnlineActionCollegeInfo extends BaseData
{
    public String             companyName;

    public String             userName;

    public String             facePhoto;

    public String             shareContent;

    public String             shareUrl;
    
    public String             url;
}
