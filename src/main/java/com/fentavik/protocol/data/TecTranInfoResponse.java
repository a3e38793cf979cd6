/*
 * Reply reusing the TecInfo type nested in AllSearchResponse for its list.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

/**
 * 科技服务成果转化
 */
public class TecTranInfoResponse extends BaseResponse {
    public ArrayList<AllSearchResponse.TecInfo> data;
}
