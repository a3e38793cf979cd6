/*
 * One participant record. Its fields match VideoUserInfo one for one, but the two classes are
 * separate types.
 */
package com.velmetia.multivideo.task.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class VideoDockUserInfo  extends BaseData{
    public int dockId;
    public String userId;
    public String facePhoto;
    public String showName;
    public String companyName;
    public String mobile;
    /**
     * isPublish and joinType are ints and read 0 when never set.
     */
    public int isPublish;
    public int joinType;
    public String createTime;
}
