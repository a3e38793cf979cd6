package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.HomeInfo;

/**
 * 首页返回数据
 */
public class HomeResponse extends BaseResponse {

    /**
     * 首页海报信息
     */
    public HomeInfo data;         //服务端返回对象，详情见HomeInfo类
}
