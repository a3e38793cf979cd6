/*
 * Response payload holding the numeric id returned for a saved single-video log.
 */
package com.netease.nim.avchatkit.keyi;

import com.ky.syntask.protocol.data.mode.BaseData;

public class SaveVideoSingleLogInfo extends BaseData {
    public int id;
}
