/*
 * Reply carrying one facephoto string inside a wrapper object.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class UpdateChatBarImgeResponse extends BaseResponse {
    public UpdateChatBarImge data;

    public static class UpdateChatBarImge extends BaseData {
        /**
         * Lower-case p here, unlike facePhoto elsewhere.
         */
        public String facephoto;
    }
}
