/*
 * Response type whose data field carries one MultiVideoDetail, null until assigned.
 */
package com.velmetia.multivideo.task.data;

import com.velmetia.multivideo.task.data.mode.MultiVideoDetail;
import com.ky.syntask.protocol.data.BaseResponse;

public class MultiVideoDetailResponse extends BaseResponse {
    public MultiVideoDetail data;
}
