/*
 * Reply holding a list of FairAbsInfoNew entries, not the FairAbsInfo type used on the hall page.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.FairAbsInfoNew;

import java.util.ArrayList;

/**
 * 线下活动列表
 */
public class OfflineListResponse extends BaseResponse {
    public ArrayList<FairAbsInfoNew> data;
}
