package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

/**
 * 科天送服务内容的相关信息
 */
public class FairInfoResponse extends BaseResponse {

    /**
     * 科天送服务内容的相关信息
     */
    public ArrayList<AllSearchResponse.ActionInfo> data;
}
