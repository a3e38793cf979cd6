/*
 * Carries one tx statistics snapshot and a list of rx snapshots for a call, with rx entries added
 * after construction through addStats. toJson nests each snapshot's own JSON under tx and rx, next
 * to the user and call ids.
 */
package com.netease.nrtc.report.quality;

import com.netease.nrtc.report.core.CycleEventReporter;
import com.netease.nrtc.report.core.BaseEvent;
import com.netease.nrtc.stats.RTCStats;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QualityEvent extends BaseEvent {

    private List<RTCStats> rxStats = new ArrayList<>();

    private RTCStats       txStats;

    private long           callId;

    private long           userId;

    public QualityEvent(long callId, long userId, RTCStats stats) {
        this.callId = callId;
        this.userId = userId;
        this.txStats = stats;
    }

    @Override
    public Class getReporterClass() {
        return CycleEventReporter.class;
    }

    public void addStats(RTCStats stats) {
        rxStats.add(stats);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject data = new JSONObject();
        // tx is omitted when no stats were given, while rx is always present, possibly as an empty
        // array.
        if (txStats != null) {
            data.put("tx", txStats.toJson());
        }

        JSONArray array = new JSONArray();
        for (RTCStats stats : rxStats) {
            // null entries added through addStats are skipped.
            if (stats != null) {
                array.put(stats.toJson());
            }
        }
        data.put("rx", array);
        data.put("uid", userId);
        data.put("cid", callId);
        return data;
    }
}
