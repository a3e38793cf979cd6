/*
 * Response listing chat bars, using the ChatInfo type from AllSearchResponse.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class ChatInfoResponse extends BaseResponse {

    public ArrayList<AllSearchResponse.ChatInfo> data;
}
