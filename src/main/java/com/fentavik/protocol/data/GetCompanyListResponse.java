package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.CompanyListInfo;

import java.util.ArrayList;

/**
 * 获取所有合作单位列表
 */
public class GetCompanyListResponse extends BaseResponse{

    /**
     * 获取列表
     */
    public ArrayList<CompanyListInfo> data;
}
