/*
 * Packs user feedback: a star rating clamped to 1..5, a description, the channel id and the
 * current user id go into the JSON, and one log file path is attached through getFiles. Unlike
 * AudioDumpReport it does not override shouldDeleteFiles.
 */
package com.netease.nrtc.feedback;

import com.netease.nrtc.engine.impl.EngineState;
import com.netease.nrtc.report.core.CycleEventReporter;
import com.netease.nrtc.report.core.FileEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackReport extends FileEvent {

    private long   cid;                // 房间ID

    private String logPath;

    private int    rate;               // 评价星级

    private String description;

    public FeedbackReport(String logPath, long cid, int rate, String description) {
        this.logPath = logPath;
        this.cid = cid;
        this.rate = clampRate(rate);
        this.description = description;
    }

    /**
     * Forces the rating into 1..5: 0 or -3 becomes 1, 9 becomes 5, 3 stays 3.
     */
    private int clampRate(int rate) {
        if (rate < 1) {
            rate = 1;
        }
        if (rate > 5) {
            rate = 5;
        }
        return rate;
    }

    @Override
    protected void fillJson(JSONObject json) throws JSONException {

        json.putOpt("uid", EngineState.userId);
        json.putOpt("cid", cid);
        json.putOpt("rate", rate);
        // putOpt leaves description out when it is null.
        json.putOpt("description", description);
    }

    @Override
    protected List<String> getFiles() {
        List<String> list = new ArrayList<>();

        // The list holds exactly this one path.
        list.add(logPath);

        return list;
    }

    @Override
    public Class getReporterClass() {
        return CycleEventReporter.class;
    }
}
