/*
 * Reply whose data is a list of ProviderInfo entries, shared by both listing kinds.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.ProviderInfo;

import java.util.ArrayList;

/**
 * 科技服务(服务提供,技术需求)服务列表
 *
 */
public class TecServiceListResponse extends BaseResponse {
    public ArrayList<ProviderInfo> data;
}
