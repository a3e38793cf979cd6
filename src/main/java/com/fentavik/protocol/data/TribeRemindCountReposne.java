/*
 * Reply carrying one reminder count, remindSum, inside a small wrapper object.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class TribeRemindCountReposne extends BaseResponse {
    public TribeRemindCount data;

    public static class TribeRemindCount extends BaseData {
        /**
         * Stays 0 if never assigned.
         */
        public int remindSum;
    }
}
