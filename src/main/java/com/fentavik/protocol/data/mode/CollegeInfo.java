/*
 * Flat holder of college-level fields: ID is an int, labNum, expertNum and tecNum are strings, and
 * userId and collegeUserId are kept as separate fields.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class CollegeInfo extends BaseData
{
    public int ID;

    public String labNum;

    public String expertNum;

    public String tecNum;

    public String collegeName;

    public String province;

    public String city;

    public String facePhoto;

    public String userId;

    public String collegeUserId;

    public String channelId;

    public String channelUserId;

    public String yunId;
    
    public String subject;
}
