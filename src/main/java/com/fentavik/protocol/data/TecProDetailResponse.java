/*
 * Reply wrapping one TecProDetail object in data.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.TecProDetail;

public class TecProDetailResponse extends BaseResponse {
    public TecProDetail data;
}
