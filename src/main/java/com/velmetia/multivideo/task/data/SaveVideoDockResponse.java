/*
 * Response type whose data field carries a VideoDockInfo holding one integer dockId.
 */
package com.velmetia.multivideo.task.data;

import com.velmetia.multivideo.task.data.mode.VideoDockInfo;
import com.ky.syntask.protocol.data.BaseResponse;

public class SaveVideoDockResponse extends BaseResponse {
    public VideoDockInfo data;
}
