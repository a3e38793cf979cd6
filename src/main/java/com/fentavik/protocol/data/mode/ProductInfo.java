package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 功能: 产品列表实体信息
 **/
public class ProductInfo extends BaseData {
    // 产品图片
    public String img;

    // 产品名称
    public String productName;

    // 产品编号
    public int productId;

    // 排序
    public int sort;

    // 产品描述
    public String descript;
}
