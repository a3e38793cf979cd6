/*
 * Holds one dock entry: the int fields dockId, dockNum and exhId sit next to strings for times,
 * the image list and state, and dockState is a String kept apart from dockStateDesc.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 功能: 路演视频信息实体
 **/
public class ExhVideoDockInfo extends BaseData {
    // 场次编号[int]
    public int dockId;

    // 路演场次名称[string]
    public String dockTitle;

    // 路演场次内容简介[string]
    public String dockContent;

    // 路演场次时间[string]
    public String dockBeginTime;

    // 路演场次结束时间
    public String dockEndTime;

    // 路演场次图片[String],用;分割
    public String dockImg;

    // 路演达到人数[int]
    public int dockNum;

    public String userId;

    /**
     * createTime is kept as a raw string, like the begin and end times; no parsing happens here.
     */
    public String createTime;

    // 路演展会[int]
    public int exhId;

    // 状态
    public String dockState;

    // 路演状态描述
    public String dockStateDesc;
}
