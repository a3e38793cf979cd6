/*
 * Full detail of one dock entry. It shares many fields with MultiVideoInfo and adds a user count,
 * collection and sign flags, share fields, audit fields and a list of VideoUserInfo participants.
 */
package com.velmetia.multivideo.task.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class MultiVideoDetail extends BaseData {
    /**
     * videoUserCount is its own int; nothing here ties it to the size of videoUserList.
     */
    public int videoUserCount;
    public boolean isCollected;
    public int dockId;
    public String userId;
    public String facePhoto;
    public String showName;
    public String companyName;
    public int dockType;
    public String dockTypeDesc;
    public String dockTitle;
    public String dockImg;
    public String dockBeginTime;
    public String dockEndTime;
    public String showTime;
    public int dockState;
    public String dockContent;
    public String createTime;
    public int isValid;
    public int top;
    public String shareTitle;
    public String shareImg;
    public String shareContent;
    public String shareUrl;
    public String exhId;
    public int eStatus;
    public int isDelete;
    /**
     * isSign is a boolean, while isSignExh and isDelete are ints, so the two kinds of flag are
     * read differently.
     */
    public boolean isSign;
    public int isSignExh;
    public int auditState;
    public String auditFailReason;
    public int createType;
    public ArrayList<VideoUserInfo> videoUserList;
}
