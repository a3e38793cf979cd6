/*
 * One item of title, unit and an int num; HomeInfo uses six of these for its named slots.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class HomeData extends BaseData
{
    /**
     * 标题
     **/
    public String             title;

    /**
     * 单位
     **/
    public String             unit;

    public int                num;
}
