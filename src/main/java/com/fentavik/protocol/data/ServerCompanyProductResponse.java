/*
 * Reply whose data is a list of ServerProduct entries for one company page.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.ServerProduct;

import java.util.ArrayList;

/**
 * 科技服务>公司主页>产品列表
 *
 */
public class ServerCompanyProductResponse extends BaseResponse {

    public ArrayList<ServerProduct> data;
}
