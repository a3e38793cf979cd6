/*
 * Response type whose data field holds a list of MultiVideoInfo entries; the list starts null
 * until assigned.
 */
package com.velmetia.multivideo.task.data;

import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class MultiVideioListReponse extends BaseResponse {
    public ArrayList<MultiVideoInfo> data;
}
