/*
 * Names this EventBucket subclass "ipChange" and packs its items with toJsonArray, like
 * FunctionName.
 */
package com.netease.nrtc.ipchange;

import com.netease.nrtc.report.core.EventBucket;
import com.netease.nrtc.report.core.ReportField;

import java.util.ArrayList;

import org.json.JSONException;

public class IpChangeReportName extends EventBucket {

    @Override
    protected Object packEvents(ArrayList<ReportField> items) throws JSONException {
        return toJsonArray(items);
    }

    @Override
    protected String getEventName() {
        return "ipChange";
    }
}
