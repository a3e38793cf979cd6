/*
 * Records a request to pull another user's stream: the local user id, the call id, the pulled uid
 * and the request type, stamped with the wall-clock time at construction. It is serialized flat
 * into the recvFirstPackage section of the periodic reporter.
 */
package com.netease.nrtc.report.firstrecv;

import com.netease.nrtc.engine.impl.EngineConfig;
import com.netease.nrtc.report.core.BaseEvent;
import com.netease.nrtc.report.core.CycleEventReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class PullRequestEvent extends BaseEvent {

    private String userId;

    private String pullUid;

    private String callId;

    private long   timestamp;

    private int    type;

    public PullRequestEvent(String callId, String uid, int type) {
        // Read once at construction, so a later change to the configured user id is not reflected.
        userId = String.valueOf(EngineConfig.userId);
        this.callId = callId;
        this.pullUid = uid;
        this.type = type;
        timestamp = System.currentTimeMillis();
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
        return data;
    }
}
