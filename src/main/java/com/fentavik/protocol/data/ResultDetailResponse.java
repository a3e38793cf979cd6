/*
 * Reply wrapping one ResultDetailInfor object in its data field.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.ResultDetailInfor;

public class ResultDetailResponse extends BaseResponse {
    public ResultDetailInfor data;
}
