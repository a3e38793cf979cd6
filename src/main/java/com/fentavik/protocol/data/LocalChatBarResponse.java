/*
 * Reply whose payload is a plain list of HotBar entries, with no wrapper object.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.HotBar;

import java.util.ArrayList;

/**
 * 首页（本地）相关话题 列表
 */
public class LocalChatBarResponse extends BaseResponse {
	public ArrayList<HotBar> data;//相关
}
