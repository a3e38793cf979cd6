/*
 * Response wrapper whose data field holds an ArrayList of LastTalkListInfo entries, on top of
 * BaseResponse.
 */
package com.velmetia.middleplugin.task;

import com.velmetia.middleplugin.task.mode.LastTalkListInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

/**
 * 获取最近联系人
 *
 */

public class GetLastTalkResponse extends BaseResponse {
    public ArrayList<LastTalkListInfo> data;
}
