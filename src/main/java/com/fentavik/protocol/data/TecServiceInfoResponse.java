/*
 * Reply reusing the ServiceInfo type nested in AllSearchResponse for its list.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

/**
 * 科技服务服务推荐
 */
public class TecServiceInfoResponse extends BaseResponse {
    public ArrayList<AllSearchResponse.ServiceInfo> data;
}
