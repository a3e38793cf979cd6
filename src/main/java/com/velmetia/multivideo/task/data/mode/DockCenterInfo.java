/*
 * Plain record describing one dock entry, with its owner, type, title, image, time range, state
 * and flags.
 */
package com.velmetia.multivideo.task.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class DockCenterInfo extends BaseData {
    public int dockId;// 视频直播的id
    public String userId;// 用户userid
    public String facePhoto;
    public String showName;
    public int dockType;// 视频类型
    public String dockTypeDesc;
    public String dockTitle;// 视频标题
    public String dockImg;// 视频主图
    /**
     * Begin and end times are kept as strings; nothing here parses or compares them.
     */
    public String dockBeginTime;// 开始时间
    public String dockEndTime;// 结束时间
    public int dockState;// 当前视频状态
    public String dockStateDesc;
    public int dockStateOrder;// 当前状态
    public String dockContent;// 备注
    public String createTime;
    /**
     * isValid and top are ints rather than booleans, and both read 0 when never set.
     */
    public int isValid;// 是否有效
    public int top;// 是否置顶
}
