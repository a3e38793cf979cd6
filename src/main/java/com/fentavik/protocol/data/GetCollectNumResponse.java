package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.CollectNumInfo;

import java.util.ArrayList;

/**
 * 获取收藏类型
 */
public class GetCollectNumResponse extends BaseResponse{

    /**
     * 获取多类型数据
     */
    public ArrayList<CollectNumInfo> data;
}
