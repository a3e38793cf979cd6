/*
 * Reply whose data is a list of ActionProjectData entries.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

/**
 * 项目列表
 *
 */
public class UserProjectListResponse extends BaseResponse {
    public ArrayList<ActionProjectData> data;
}
