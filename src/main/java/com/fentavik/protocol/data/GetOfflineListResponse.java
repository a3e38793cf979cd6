/*
 * Carries a list of OfflineInfo entries in data, which is null until assigned; the class has no
 * logic.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.OfflineInfo;

import java.util.ArrayList;

public class GetOfflineListResponse extends BaseResponse {

    /**
     * 线下推介会列表
     */
    public ArrayList<OfflineInfo> data;
}
