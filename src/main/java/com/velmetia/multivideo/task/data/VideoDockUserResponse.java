/*
 * Response type whose data field carries one VideoDockUser with its participant list.
 */
package com.velmetia.multivideo.task.data;

import com.velmetia.multivideo.task.data.mode.VideoDockUser;
import com.ky.syntask.protocol.data.BaseResponse;

public class VideoDockUserResponse extends BaseResponse {
    public VideoDockUser data;
}
