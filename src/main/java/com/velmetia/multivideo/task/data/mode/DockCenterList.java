/*
 * Pairs a list of video types with a list of DockCenterInfo entries; both lists start null.
 */
package com.velmetia.multivideo.task.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class DockCenterList extends BaseData {
    public ArrayList<VideoTypeInfo> videoTypeList;
    public ArrayList<DockCenterInfo> dockCenterList;
}
