/*
 * Reply reusing the TopicInfo type nested in AllSearchResponse for its list.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

/**
 * 科技服务话题推荐
 */
public class TopicInfoResponse extends BaseResponse {
    public ArrayList<AllSearchResponse.TopicInfo> data;
}
