/*
 * Server response whose data field carries the saved video dock log's id.
 */
package com.netease.nim.avchatkit.keyi;

import com.ky.syntask.protocol.data.BaseResponse;

public class SaveVideoDockLogResponse extends BaseResponse {
    public VideoDockLogInfo data;

}
