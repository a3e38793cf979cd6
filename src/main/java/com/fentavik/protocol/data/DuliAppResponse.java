/*
 * Response model whose data list holds apps, each with a channel name, logo, place and three ids
 * kept as strings.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class DuliAppResponse extends BaseResponse {

    public static class DuliApp extends BaseData {
        public String channelName;
        public String logo;
        public String channelPlace;
        public String yunId;
        public String channelId;
        public String channelUserId;
    }

    public ArrayList<DuliApp> data;

}
