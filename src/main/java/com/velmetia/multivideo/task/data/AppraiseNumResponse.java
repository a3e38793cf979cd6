/*
 * Response model whose data holds a single count of likes received.
 */
package com.velmetia.multivideo.task.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 点赞数（被赞数）
 */
public class AppraiseNumResponse extends BaseResponse {
    public AppraiseNum data;

    public class AppraiseNum extends BaseData{
        public int count;               //点赞数（被赞数）
    }

}
