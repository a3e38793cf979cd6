/*
 * Response whose data carries one applyState code for joining a chat bar.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class ApplyJionChatBarResponse extends BaseResponse {

    public ApplyJionChatBar data;

    public static class ApplyJionChatBar extends BaseData {
        /**
         * The int default of 0, seen when the field is unset, matches none of the listed states.
         */
        public int applyState; // 状态 1 已加入 2申请中 3 可申请
    }
}
