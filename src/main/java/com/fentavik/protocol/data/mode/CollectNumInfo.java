package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 功能: 收藏类型查询响应实体
 **/
public class CollectNumInfo extends BaseData {
    // 收藏分类名
    public String name;
    
    // 该分类下收藏条目个数
    public int count;
    
    // 渠道
    public String channel;
}
