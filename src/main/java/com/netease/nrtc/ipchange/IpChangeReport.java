/*
 * Records a change of IP address within a channel; the constructor captures the user id from
 * EngineState and the wall-clock time, and keeps both ids as strings for toJson.
 */
package com.netease.nrtc.ipchange;

import com.netease.nrtc.engine.impl.EngineState;
import com.netease.nrtc.report.core.BaseEvent;
import com.netease.nrtc.report.core.CycleEventReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class IpChangeReport extends BaseEvent {

    private String uid;   // 用户ID
    private String cid;   // 房间ID
    private String ip;    // IP地址
    private long   time;  // 调用时间戳

    public IpChangeReport(long cid, String ip) {
        // A channel id of 5 is sent as the string "5".
        this.cid = String.valueOf(cid);
        this.ip = ip;

        uid = String.valueOf(EngineState.userId);
        time = System.currentTimeMillis();
    }

    @Override
    public Class getReporterClass() {
        return CycleEventReporter.class;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        json.put("cid", cid);
        json.put("ip",  ip);
        json.put("time", time);

        return json;
    }
}
