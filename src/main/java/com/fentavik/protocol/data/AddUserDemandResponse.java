/*
 * Response whose data wraps one integer id.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 需求响应
 */
public class AddUserDemandResponse extends BaseResponse {

    /**
     * This is a non-static inner class, so each instance needs an enclosing AddUserDemandResponse.
     */
    public class AddUserDemandInfor extends BaseData {

        public int id;
    }

    public AddUserDemandInfor data;
}
