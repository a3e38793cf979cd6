/*
 * Data record for an exchanged card: string ids, photo and contact details, int codes for type,
 * collect, state and requestor, and a boolean auth flag.
 */
package com.velmetia.middleplugin.task.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 交换名片返回的信息
 *
 */

public class ExchangeCardInfo extends BaseData {
	public String userId;
	public int cardId;
	public String facePhoto;
	public String userName;// 姓名
	public String compName;// 单位 名称
	public int expertType;// 专家类型
	public int identityType;// 用户类型
	public int isCollect;
	public String email;
	public String mobile;
	public int state;// 状态
	public boolean isAuth;// 是否认证
	public int isRequestor;// 是否为请求者
}
