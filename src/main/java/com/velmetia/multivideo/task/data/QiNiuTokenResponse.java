/*
 * Response type whose data field carries a QiNiuToken with uptoken, prefix and domain strings.
 */
package com.velmetia.multivideo.task.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class QiNiuTokenResponse extends BaseResponse {
    public QiNiuToken data;

    public static class QiNiuToken extends BaseData {
        /**
         * These strings start as empty strings, so they are never null unless a caller sets them
         * to null.
         */
        public String uptoken = "";
        public String prefix = "";
        public String domain = "";
    }
}
