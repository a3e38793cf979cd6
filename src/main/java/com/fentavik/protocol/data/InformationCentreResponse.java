package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.PolicyInfor;

import java.util.ArrayList;

/**
 * 资讯中心
 */
public class InformationCentreResponse extends BaseResponse {

    /**
     * 资讯中心数据
     */
    public ArrayList<PolicyInfor> data;
}
