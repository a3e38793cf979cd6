/*
 * Response carrying a list of CompanyProduct entries in data, which is null until it is assigned.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.CompanyProduct;

import java.util.ArrayList;

public class CompanyProductResponse extends BaseResponse {

    public ArrayList<CompanyProduct> data;
}
