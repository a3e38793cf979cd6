/*
 * Wraps an ApmStats snapshot as an event for the cycle reporter; its JSON is whatever the stats
 * object writes into a fresh object using the global context.
 */
package com.netease.nrtc.report.apm;

import com.netease.nrtc.engine.impl.EngineGlobals;
import com.netease.nrtc.report.core.BaseEvent;
import com.netease.nrtc.report.core.CycleEventReporter;
import com.netease.nrtc.stats.ApmStats;

import org.json.JSONException;
import org.json.JSONObject;

public class ApmReport extends BaseEvent {

    private ApmStats stats;

    public ApmReport(ApmStats stats) {
        this.stats = stats;
    }

    @Override
    public Class getReportClass() {
        return CycleEventReporter.class;
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        stats.fillJson(EngineGlobals.context, jsonObject);
        return jsonObject;
    }
}
