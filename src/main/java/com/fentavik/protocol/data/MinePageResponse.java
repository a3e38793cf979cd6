/*
 * Reply whose payload is a bare list of HotBar entries, the same shape as LocalChatBarResponse.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.HotBar;

import java.util.ArrayList;

/**
 * 地点推荐列表
 */
public class MinePageResponse extends BaseResponse {
    public ArrayList<HotBar> data;
}
