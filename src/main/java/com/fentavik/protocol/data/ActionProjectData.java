/*
 * Plain data object that pairs a numeric project id with its title.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.mode.BaseData;

public class ActionProjectData extends BaseData {

    public int id; // 项目id
    public String title; // 项目名称
}
