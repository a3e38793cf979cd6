/*
 * Pairs a list of FairAbsInfoNew entries with a separate int total that is not computed from the
 * list's size.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.FairAbsInfoNew;

import java.util.ArrayList;

public class FairAllSigningResponse extends BaseResponse{

    /**
     * 结果总段数
     */
    public int total;

    /**
     * 数据详情
     */
    public ArrayList<FairAbsInfoNew> data;
}
