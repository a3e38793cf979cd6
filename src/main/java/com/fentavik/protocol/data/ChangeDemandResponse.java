/*
 * Response carrying a list of DemandInfo entries in its data field.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.DemandInfo;

import java.util.ArrayList;

public class ChangeDemandResponse extends BaseResponse {

    public ArrayList<DemandInfo> data;
}
