package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 用户成果列表信息
 */
public class GetUserTecWithPageResponse extends BaseResponse{

    /**
     * 去按分页用户列表数据
     */
    public UserTecListInfo data;

    /**
     * 去按分页用户列表数据
     */
    public static class UserTecListInfo extends BaseData {

        /**
         * 去按分页用户列表数据
         */
        public ArrayList<AllSearchResponse.TecInfo> data;
    }
}
