/*
 * Event bucket named changeStream that packs its queued events into a single JSON array through
 * toJsonArray.
 */
package com.netease.nrtc.report.stream;

import com.netease.nrtc.report.core.EventBucket;
import com.netease.nrtc.report.core.ReportEvent;

import java.util.ArrayList;

import org.json.JSONException;

public class ChangeStreamTask extends EventBucket {
    @Override
    protected Object packEvents(ArrayList<ReportEvent> events) throws JSONException {
        return toJsonArray(events);
    }

    @Override
    public String getEventName() {
        return "changeStream";
    }
}
