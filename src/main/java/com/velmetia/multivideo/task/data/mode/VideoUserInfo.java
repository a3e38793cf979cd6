/*
 * Participant record used in MultiVideoDetail.videoUserList. It has the same fields as
 * VideoDockUserInfo, so a field change to one class does not carry over to the other.
 */
package com.velmetia.multivideo.task.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class VideoUserInfo extends BaseData {
    public int dockId;
    public String userId;
    public String facePhoto;
    public String showName;
    public String companyName;
    public String mobile;
    public int isPublish;
    public int joinType;
    public String createTime;

}
