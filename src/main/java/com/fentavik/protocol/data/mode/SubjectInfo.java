/*
 * A subject entry: its name and two category levels, all plain strings.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 学科：名称与一级、二级分类
 */
public class SubjectInfo extends BaseData {
    public String name;
    public String type1;
    public String type2;
}
