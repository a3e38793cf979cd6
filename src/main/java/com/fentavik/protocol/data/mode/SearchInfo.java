/*
 * A single result row shared by every search category. Each category fills only the fields it
 * uses, and the rest keep their Java defaults: null for strings, 0 for ints.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 搜索结果条目：一个类包含高校、企业、需求、专家、展会、资讯、成果各类结果的字段
 */
public class SearchInfo extends BaseData {
    /**
     * ID and id are separate fields, so a value stored in one is not visible through the other.
     */
    public int ID;
    public int id;
    public int eId;
    public int eStatus;
    public int expertType;
    public int demandType;
    public int joinNum;
    public int flowerNum;
    public int congratulationNum;
    public String area;
    public String city;
    public String province;
    public String collegeName;
    public String collegeUserId;
    public String companyname;
    public String companytype;
    public String eLogo;
    public String eName;
    public String eTime;
    /**
     * Counts such as expertNum, labNum and tecNum are strings, unlike the int counts above, so
     * they must be parsed before any arithmetic or numeric sorting.
     */
    public String expertNum;
    public String expertUserId;
    public String facePhoto;
    public String fuwutype;
    public String hangye;
    public String industry;
    public String labNum;
    public String logo;
    public String maturityDesc;
    public String orgtype;
    public String patentTypeDesc;
    public String pics;
    public String price;
    public String shareContent;
    public String shareImg;
    public String shareTitle;
    public String shareUrl;
    public String showName;
    public String source;
    public String sponsor;
    public String subject;
    public String tecNum;
    public String time;
    public String title;
    public String transferTypeDesc;
    public String url;
    public String userId;
}
