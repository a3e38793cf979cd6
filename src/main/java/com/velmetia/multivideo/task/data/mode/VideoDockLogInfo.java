/*
 * Carried by SaveVideoDockLogResponse; it holds only an integer logId, which is 0 when never set.
 */
package com.velmetia.multivideo.task.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class VideoDockLogInfo extends BaseData {

    /**
     * logId : 1
     */

    public int logId;
}
