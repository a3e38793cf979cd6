/*
 * Data record of one recent contact: user id, display name and photo string.
 */
package com.velmetia.middleplugin.task.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 获取最近联系人
 *
 */

public class LastTalkListInfo extends BaseData {
	public String userId;
	public String showName;
	public String facePhoto;

}
