package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.CardRecordListInfo;

import java.util.ArrayList;

/**
 * 名片分享记录
 */
public class GetCardRecordListResponse extends BaseResponse{

    /**
     * 获取名片信息
     */
    public ArrayList<CardRecordListInfo> data;
}
