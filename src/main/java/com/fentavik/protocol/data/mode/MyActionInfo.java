/*
 * Holds one of the user's actions: eId, eName, eLogo and eTime, an int auditState, and a nested
 * ReasonInfo made of strings.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 功能: 我的活动实体
 **/
public class MyActionInfo extends BaseData {
    // 活动编码[int]
    public int eId;

    // 活动标题[string]
    public String eName;

    // 活动图片,多张用分号隔开[string]
    public String eLogo;

    // 活动时间[String]
    public String eTime;

    /**
     * 功能: 审核信息
     **/
    public class ReasonInfo extends BaseData {

        // 审核时间[string]
        public String addtime;

        // 审核状态[string]
        public String checkstatus;

        // 审核说明[string]
        public String log;
    }

    // 审核状态[int]
    public int auditState;

    /**
     * ReasonInfo is a non-static inner class, so an instance needs an enclosing MyActionInfo, as
     * in outer.new ReasonInfo().
     */
    public ReasonInfo reason;
}
