/*
 * Report event for a first packet. It records the user id, channel id and wall-clock time at
 * construction and is sent through CycleEventReporter.
 */
package com.netease.nrtc.report.firstpacket;

import com.netease.nrtc.engine.impl.EngineState;
import com.netease.nrtc.report.core.BaseEvent;
import com.netease.nrtc.report.core.CycleEventReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstPacketStat extends BaseEvent {

    private final String uidString;
    private final String cidString;
    private final long timestamp;

    private int messageType;

    /**
     * uid, cid and time are taken now, so later changes to EngineState do not alter this event's
     * JSON.
     */
    public FirstPacketStat(int messageType) {
        uidString = String.valueOf(EngineState.userId);
        cidString = String.valueOf(EngineState.channelId);
        this.messageType = messageType;
        timestamp = System.currentTimeMillis();
    }

    @Override
    public Class getReportClass() {
        return CycleEventReporter.class;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("uid",  uidString);
        object.put("cid", cidString);
        object.put("type", messageType);
        object.put("time", timestamp);
        return object;
    }
}
