/*
 * Summary of one dock entry for lists. It has the same fields as DockCenterInfo plus auditState.
 */
package com.velmetia.multivideo.task.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class MultiVideoInfo extends BaseData {
    public int dockId;
    public String userId;
    public String facePhoto;
    public String showName;
    public int dockType;
    public String dockTypeDesc;
    public String dockTitle;
    public String dockImg;
    public String dockBeginTime;
    public String dockEndTime;
    public int dockState;
    public String dockStateDesc;
    public int dockStateOrder;
    public String dockContent;
    public String createTime;
    public int isValid;
    public int top;
    /**
     * auditState is an int and reads 0 when never set.
     */
    public int auditState;
}
