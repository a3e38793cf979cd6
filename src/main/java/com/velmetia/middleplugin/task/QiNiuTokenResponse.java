/*
 * Response whose data field carries uptoken, prefix and domain strings; QiNiuToken is a static
 * nested class whose strings start as empty, not null.
 */
package com.velmetia.middleplugin.task;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 七牛token
 */

public class QiNiuTokenResponse extends BaseResponse {
    public QiNiuToken data;

    public static class QiNiuToken extends BaseData {
        public String uptoken = "";
        public String prefix = "";
        public String domain = "";
    }
}
