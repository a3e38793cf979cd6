/*
 * Response wrapper whose data field carries one UploadFileInfo with its fullurl string.
 */
package com.velmetia.middleplugin.task;

import com.velmetia.middleplugin.task.mode.UploadFileInfo;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 上传文件
 *
 */

public class UploadFileResponse extends BaseResponse {
	public UploadFileInfo data;
}
