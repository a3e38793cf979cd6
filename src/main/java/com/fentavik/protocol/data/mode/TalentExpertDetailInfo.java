/*
 * An expert's detail record: profile text fields, two nested lists, and four share fields used
 * when the detail is shared.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 人才专家详情
 */
public class TalentExpertDetailInfo extends BaseData {
    public String expertUserId;
    public String showName;
    public String facePhoto;
    public String province;
    public String city;
    public String unit;
    public String position;
    public String subject;
    public String education;
    public String degree;
    public String techangjingli;
    public String achievement;
    public String introduction;
    /**
     * Nested lists of TalentTypeInfo and SubjectInfo; either stays null when never set, so check
     * it before iterating.
     */
    public ArrayList<TalentTypeInfo> TalentType;
    public ArrayList<SubjectInfo> xueke;
    public String shareTitle;
    public String shareContent;
    public String shareImg;
    public String shareUrl;
}
