/*
 * Response carrying a list of AchievementInfo entries in data, which is null until it is assigned.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.AchievementInfo;

import java.util.ArrayList;

public class AchievementListResponse extends BaseResponse{

    public ArrayList<AchievementInfo> data;
}
