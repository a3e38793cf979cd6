package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.LiveInfo;

import java.util.ArrayList;

/**
 * 同一列表数据至终端
 */
public class LiveInfoResponse extends BaseResponse {

    /**
     * 科鹭直播信息列表
     */
    public ArrayList<LiveInfo> data;            //现场直播信息

}
