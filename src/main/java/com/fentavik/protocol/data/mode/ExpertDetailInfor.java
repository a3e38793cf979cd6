/*
 * Detail record for one expert: many free-text strings, a boolean isfavorite, an int id and share*
 * fields, overlapping ResExpertInfo on expertUserId, showName, facePhoto, province and city.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class ExpertDetailInfor extends BaseData
{
    // 专家用户id
    public String expertUserId;

    // 用户名称
    public String showName;

    // 学校或单位
    public String unit;

    public String area;

    // 学历
    public String education;

    // 教育经历
    public String cases;

    // 个人经历
    public String university;

    // 研究领域
    public String field;

    // 专业
    public String speciality;

    // 简介
    public String introduction;

    // 主持或参与项目经历
    public String subject;

    // 成果／获奖成就
    public String achievement;

    /**
     * As a primitive, isfavorite reads false when unset, the same as an explicit false.
     */
    public boolean isfavorite;

    // 服务意愿
    public String serveWill;

    public String shareTitle;

    public String shareImg;

    public String shareContent;

    public String shareUrl;

    public String province;

    public String city;

    public String facePhoto;

    /**
     * id is an int beside the string expertUserId; the two are separate identifiers, and no link
     * between them is kept here.
     */
    public int id;

    public String sysPubPhoto;

    public String url;

    public String joinTime;
}
