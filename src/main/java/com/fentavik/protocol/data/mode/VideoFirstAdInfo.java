package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 开屏广告（LoadingResponse 中开屏前、开屏后两则）
 */
public class VideoFirstAdInfo extends BaseData {
}
