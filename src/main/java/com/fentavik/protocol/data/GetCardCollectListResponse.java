/*
 * Carries a list of CardCollectListInfo entries in data, which is null until assigned.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.CardCollectListInfo;

import java.util.ArrayList;

public class GetCardCollectListResponse extends BaseResponse{

    /**
     * 获取数据
     */
    public ArrayList<CardCollectListInfo> data;
}
