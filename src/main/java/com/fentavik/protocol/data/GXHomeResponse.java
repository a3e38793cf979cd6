/*
 * Wraps a single GXHomeInfo home page object in data and holds no logic.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.mode.GXHomeInfo;

public class GXHomeResponse extends BaseResponse {

    /**
     * 工信大数新实体
     * 首页信息类
     */
    public GXHomeInfo data;
}
