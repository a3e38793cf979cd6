/*
 * Holds PullRequestEvent records under the recvFirstPackage key; packEvents is overridden so even
 * a single event is sent as a one-element array.
 */
package com.netease.nrtc.report.firstrecv;

import com.netease.nrtc.report.core.EventBucket;
import com.netease.nrtc.report.core.ReportEvent;

import java.util.ArrayList;

import org.json.JSONException;

public class RecvFirstPackageBucket extends EventBucket {

    @Override
    protected Object packEvents(ArrayList<ReportEvent> events) throws JSONException {
        return toJsonArray(events);
    }

    @Override
    protected String getEventName() {
        return "recvFirstPackage";
    }
}
