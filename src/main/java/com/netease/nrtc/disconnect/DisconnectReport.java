/*
 * Records a disconnect; the constructor captures the user id, the current EngineState channel id
 * and the wall-clock time, so toJson sends the values from construction, not from sending time. It
 * selects ImmediatelyEventReporter and allows 3 retries.
 */
package com.netease.nrtc.disconnect;

import com.netease.nrtc.engine.impl.EngineState;
import com.netease.nrtc.report.core.BaseEvent;
import com.netease.nrtc.report.core.ImmediatelyEventReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class DisconnectReport extends BaseEvent {

    private String uid;
    private String cid;
    private String reason;
    private long   time;

    public DisconnectReport(long uid, String reason) {
        // Both ids are kept as decimal strings, so 42 is sent as the JSON string "42".
        this.uid = String.valueOf(uid);
        this.cid = String.valueOf(EngineState.channelId);
        this.reason = reason;
        this.time = System.currentTimeMillis();
    }

    @Override
    public Class getReporterClass() {
        return ImmediatelyEventReporter.class;
    }

    @Override
    public int maxRetries() {
        return 3;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        json.put("cid", cid);
        // JSONObject.put with a null reason removes the key, so a null reason is left out.
        json.put("reason", reason);
        json.put("time", time);

        return json;
    }
}
