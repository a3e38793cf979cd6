/*
 * Report event for turning a stream level on or off. The user id, channel id and time are taken at
 * construction, and the event is sent through CycleEventReporter.
 */
package com.netease.nrtc.report.stream;

import com.netease.nrtc.engine.impl.EngineState;
import com.netease.nrtc.report.core.BaseEvent;
import com.netease.nrtc.report.core.CycleEventReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamLevelStat extends BaseEvent {
    private final String uidString;
    private final String cidString;
    private final long timestamp;
    private boolean enabled;
    private int streamLevel;

    /**
     * This static map is shared by all instances, and each toJson call writes its level into it.
     * The output therefore carries every level written so far; for example, level 1 on and then
     * level 2 off gives {"1":1,"2":0}.
     */
    private static JSONObject streamLevelMap = new JSONObject();

    public StreamLevelStat(boolean enabled, int streamLevel) {
        this.uidString = String.valueOf(EngineState.userId);
        this.cidString = String.valueOf(EngineState.channelId);
        this.enabled = enabled;
        this.streamLevel = streamLevel;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public Class getReportClass() {
        return CycleEventReporter.class;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("uid", uidString);
        object.put("cid", cidString);
        streamLevelMap.put(streamLevel + "", enabled ? 1 : 0);
        // The shared map object itself is placed in the output, so later toJson calls change it.
        object.put("stream_level", streamLevelMap);
        object.put("time", timestamp);
        return object;
    }
}
