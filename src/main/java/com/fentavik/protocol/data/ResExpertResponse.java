/*
 * Reply whose data is a plain list of ResExpertInfo entries.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.ResExpertInfo;

import java.util.ArrayList;

/**
 * 成果专家
 */
public class ResExpertResponse extends BaseResponse {
    public ArrayList<ResExpertInfo> data;
}
