/*
 * Response whose data field holds one int count; AppraiseNum is a non-static inner class, so each
 * instance needs an enclosing response.
 */
package com.velmetia.middleplugin.task;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 未评价的个数
 *
 */

public class AppraiseNumResponse extends BaseResponse {
    public AppraiseNum data;

    public class AppraiseNum extends BaseData {
        public int count;
    }
}
