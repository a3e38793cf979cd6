/*
 * Response type with the same shape as MultiVideioListReponse: a list of MultiVideoInfo entries in
 * data.
 */
package com.velmetia.multivideo.task.data;

import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class MyMultiVideoRsponse extends BaseResponse {
    public ArrayList<MultiVideoInfo> data;
}
