/*
 * Pairs an integer report code with its display name.
 */
package com.netease.nim.uikit.business.session.activity.bean;

public class ReportReasonItem {
    public int reportCode;
    public String reportName;
}
