/*
 * Response type whose data field carries a VideoDockLogInfo holding one integer logId.
 */
package com.velmetia.multivideo.task.data;

import com.velmetia.multivideo.task.data.mode.VideoDockLogInfo;
import com.ky.syntask.protocol.data.BaseResponse;

public class SaveVideoDockLogResponse extends BaseResponse {
    public VideoDockLogInfo data;
}
