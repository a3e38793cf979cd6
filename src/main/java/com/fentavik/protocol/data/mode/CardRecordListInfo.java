/*
 * Public fields for one card record; state is an int and stateDesc a separate string, and nothing
 * here keeps the two in step.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 功能: 名片记录列表信息实体
 **/
public class CardRecordListInfo extends BaseData {
    public int    cardId;
    public String requestor;
    public String receiver;
    public int    state;
    public String stateDesc;
    public String createTime;
    public String agreeTime;
    public String facePhoto;
    public String userName;
}
