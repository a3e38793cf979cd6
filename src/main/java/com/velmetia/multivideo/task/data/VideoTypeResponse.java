/*
 * Response type whose data field holds a list of VideoTypeInfo entries, null until assigned.
 */
package com.velmetia.multivideo.task.data;

import com.velmetia.multivideo.task.data.mode.VideoTypeInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class VideoTypeResponse extends BaseResponse {
    public ArrayList<VideoTypeInfo> data;
}
