/*
 * Groups a dock's state, begin time and count with a list of VideoDockUserInfo entries.
 */
package com.velmetia.multivideo.task.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class VideoDockUser  extends BaseData{
    public int dockState;
    public String dockBeginTime;
    /**
     * count is its own int; nothing here keeps it equal to the list size.
     */
    public int count;
    public ArrayList<VideoDockUserInfo> videoDockUserList;
}
