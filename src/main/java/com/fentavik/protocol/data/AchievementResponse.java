/*
 * Response whose data wraps a list of GetUserTecListResponse.UserTecTopInfo items plus an int
 * total, so callers read the list as response.data.data.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class AchievementResponse extends BaseResponse {

    public UserTecListInfo data;

    public static class UserTecListInfo extends BaseData {
        public ArrayList<GetUserTecListResponse.UserTecTopInfo> data;
        public int total;
    }
}
