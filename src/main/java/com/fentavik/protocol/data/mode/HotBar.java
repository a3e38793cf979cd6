/*
 * Record of one hot word entry, with the int fields valid, kind, istop and persons, string
 * metadata, and three String identity constants.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 功能: 热词信息
 **/
public class HotBar extends BaseData {
    /**
     * The identity constants are Strings, like the identity field, so compare them with equals and
     * not with ==. Their values run "1" for visitor, "2" for member and "3" for manager.
     */
    public static final String IDENTITY_MANAGER = "3";

    public static final String IDENTITY_MEMBER = "2";

    public static final String IDENTITY_VISITOR = "1";

    // 热点id
    public int id;

    // 允许留言
    public int valid;

    // 热词名称
    public String name;

    // 热词简介
    public String introduction;

    // 社交分类
    public int kind;

    // 内容频道
    public String chatNo;

    // 创建时间
    public String createTime;

    // 用户ID
    public String userId;

    // 人像地址
    public String facePhoto;

    // 是否置顶
    public int istop;

    // 留言人数
    public int persons;

    // 二维码
    public String qrCode;

    // 区号
    public String area;

    public String province;

    public String city;

    /**
     * identity is a free String; nothing here restricts it to the three constants above.
     */
    public String identity;

    public String kindName;

    public String finalTime;
}
