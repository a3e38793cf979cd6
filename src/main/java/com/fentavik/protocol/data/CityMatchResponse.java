/*
 * Response whose data is one CityMatchInfo, the same element type CityListResponse uses.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.CityMatchInfo;

public class CityMatchResponse extends BaseResponse {
    public CityMatchInfo data;
}
