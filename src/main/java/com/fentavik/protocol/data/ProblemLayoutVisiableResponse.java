/*
 * Reply carrying one int flag, isOpened, inside a small wrapper object.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class ProblemLayoutVisiableResponse extends BaseResponse {

    public ProblemLayoutVisiable data;

    public static class ProblemLayoutVisiable extends BaseData {
        /**
         * Stays 0 if never assigned.
         */
        public int isOpened;
    }
}
