/*
 * Response listing CityMatchInfo entries; CityMatchResponse carries a single entry of the same
 * type.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.CityMatchInfo;

import java.util.ArrayList;

public class CityListResponse extends BaseResponse {

    public ArrayList<CityMatchInfo> data;
}
