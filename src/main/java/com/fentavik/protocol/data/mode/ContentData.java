/*
 * Two strings, imgs and content; the class never splits imgs itself.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class ContentData extends BaseData
{
    // 图片地址，用分号分割
    public String imgs;

    // 正文
    public String content;
}
