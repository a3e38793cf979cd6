package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.LiveDetailInfo;

/**
 * 终端访问后台返回的直播相关详细信息的json
 * 直播，详情信息
 */
public class LiveDetailInfoResponse extends BaseResponse {

    /**
     * 直播返回的详细信息
     */
    public LiveDetailInfo data;
}
