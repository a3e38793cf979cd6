/*
 * Payload carrying the log id returned after saving a video dock log.
 */
package com.netease.nim.avchatkit.keyi;

import com.ky.syntask.protocol.data.mode.BaseData;

public class VideoDockLogInfo extends BaseData {
    public int logId;
}
