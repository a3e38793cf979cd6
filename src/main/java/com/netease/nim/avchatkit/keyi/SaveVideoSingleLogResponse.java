/*
 * Server response wrapping a SaveVideoSingleLogInfo in its data field.
 */
package com.netease.nim.avchatkit.keyi;

import com.ky.syntask.protocol.data.BaseResponse;

public class SaveVideoSingleLogResponse extends BaseResponse {
    public SaveVideoSingleLogInfo data;
}
