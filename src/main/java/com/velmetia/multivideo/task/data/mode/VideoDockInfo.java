/*
 * Carried by SaveVideoDockResponse; it holds only an integer dockId.
 */
package com.velmetia.multivideo.task.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class VideoDockInfo extends BaseData {
    /**
     * dockId : 1
     */

    public int dockId;
}
