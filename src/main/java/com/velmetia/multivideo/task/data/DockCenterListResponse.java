/*
 * Response type whose data field carries one DockCenterList; the field starts null until assigned.
 */
package com.velmetia.multivideo.task.data;

import com.velmetia.multivideo.task.data.mode.DockCenterList;
import com.ky.syntask.protocol.data.BaseResponse;

public class DockCenterListResponse extends BaseResponse {
    public DockCenterList data;
}
