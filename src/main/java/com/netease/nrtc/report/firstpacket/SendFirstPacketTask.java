/*
 * Event bucket named sendFirstPackage that packs its queued events into a single JSON array
 * through toJsonArray.
 */
package com.netease.nrtc.report.firstpacket;

import com.netease.nrtc.report.core.EventBucket;
import com.netease.nrtc.report.core.ReportEvent;

import java.util.ArrayList;

import org.json.JSONException;

public class SendFirstPacketTask extends EventBucket {

    @Override
    protected Object packEvents(ArrayList<ReportEvent> events) throws JSONException {
        return toJsonArray(events);
    }

    @Override
    protected String getEventName() {
        return "sendFirstPackage";
    }
}
