/*
 * Title, endtime and state strings plus an int ID; state is text, not an int code.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 功能: 线下活动问卷列表实体
 **/
public class QuestionnaireInfo extends BaseData {
    public String title;

    public String endtime;

    public String state;

    public int ID;
}
