/*
 * Reply whose data is a flat list of SearchInfo entries.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.SearchInfo;

import java.util.ArrayList;

public class SearchResponse extends BaseResponse {
    public ArrayList<SearchInfo> data;
}
