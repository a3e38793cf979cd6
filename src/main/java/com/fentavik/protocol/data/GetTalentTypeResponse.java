/*
 * Carries a list of TalentTypeInfo entries in data, which is null until assigned.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.TalentTypeInfo;

import java.util.ArrayList;

public class GetTalentTypeResponse extends BaseResponse{

    /**
     * 人才对象类
     */
    public ArrayList<TalentTypeInfo> data;
}
