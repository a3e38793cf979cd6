/*
 * Data record holding one fullurl string, extending BaseData.
 */
package com.velmetia.middleplugin.task.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 上传文件
 *
 */

public class UploadFileInfo extends BaseData {
	public String fullurl;
}
