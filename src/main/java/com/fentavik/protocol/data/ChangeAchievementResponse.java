/*
 * Response listing AchievementInfo items, with the same shape as AchievementListResponse.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.AchievementInfo;

import java.util.ArrayList;

public class ChangeAchievementResponse extends BaseResponse {

    public ArrayList<AchievementInfo> data;
}
