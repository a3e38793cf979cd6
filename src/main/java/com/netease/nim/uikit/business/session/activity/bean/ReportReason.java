/*
 * Response body carrying a list of report reason items and a total that starts at 0.
 */
package com.netease.nim.uikit.business.session.activity.bean;

import com.ky.syntask.protocol.data.BaseResponse;

import java.util.List;

public class ReportReason extends BaseResponse {

    public List<ReportReasonItem> data;

    public int total = 0;
}
