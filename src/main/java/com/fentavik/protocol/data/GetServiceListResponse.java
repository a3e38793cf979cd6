package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.ServiceInfo;

import java.util.ArrayList;

/**
 * 获取服务列表
 */
public class GetServiceListResponse extends BaseResponse{

    /**
     * 获取服务信息
     */
    public ArrayList<ServiceInfo> data ;                 //科天送服务列表
}
