/*
 * Response carrying a list of CollectInfo entries in its data field.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.CollectInfo;

import java.util.ArrayList;

public class CollectListResponse extends BaseResponse {

    public ArrayList<CollectInfo> data;
}
