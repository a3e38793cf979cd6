package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class NoticeInfo extends BaseData
{
    /**
     * id starts at 0 and title starts null.
     */
    public int                id;

    /**
     * 公告标题
     **/
    public String             title;
}
