/*
 * Records that another user's stream was received, along with the time elapsed since a start time
 * cached under that uid in ReportCache. It is sent in the recvFirstFrame section of the periodic
 * report.
 */
package com.netease.nrtc.report.firstrecv;

import com.netease.nrtc.engine.impl.EngineConfig;
import com.netease.nrtc.report.ReportCache;
import com.netease.nrtc.report.core.BaseEvent;
import com.netease.nrtc.report.core.CycleEventReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamPullEvent extends BaseEvent {

    private String userId;

    private String pullUid;

    private String callId;

    private long timestamp;

    /**
     * -1 means no positive start time was cached, so no duration was measured.
     */
    private long duration = -1;

    private int type;

    public StreamPullEvent(long callId, long pullUid, int type) {
        userId = String.valueOf(EngineConfig.userId);
        this.callId = String.valueOf(callId);
        this.pullUid = String.valueOf(pullUid);
        this.type = type;
        timestamp = System.currentTimeMillis();
        long startTime = ReportCache.getInstance().getTimestamp(pullUid);
        // Only a positive cached time is used; e.g. a start of 1000 and construction at 1450 gives
        // a duration of 450.
        if (startTime > 0) {
            duration = System.currentTimeMillis() - startTime;
        }
    }

    @Override
    public Class getReporterClass() {
        return CycleEventReporter.class;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("uid", userId);
        data.put("cid", callId);
        data.put("pull_uid", pullUid);
        data.put("type", type);
        data.put("time", timestamp);
        data.put("duration", duration);
        return data;
    }
}
