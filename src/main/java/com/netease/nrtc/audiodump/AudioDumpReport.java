/*
 * Describes an audio dump upload: it keeps a channel id and one file path, writes the current user
 * id and that channel id into the event JSON, names the file as its only attachment, and asks for
 * the file to be deleted.
 */
package com.netease.nrtc.audiodump;

import com.netease.nrtc.engine.impl.EngineState;
import com.netease.nrtc.report.core.CycleEventReporter;
import com.netease.nrtc.report.core.FileEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioDumpReport extends FileEvent {

    private long   cid;                // 房间ID

    private String filePath;

    public AudioDumpReport(long cid, String path) {
        this.cid = cid;
        this.filePath = path;
    }

    @Override
    protected void fillJson(JSONObject json) throws JSONException {

        // The user id is read from EngineState when the JSON is filled, not when the report is
        // built; putOpt skips a null value.
        json.putOpt("uid", EngineState.userId);
        json.putOpt("cid", cid);
    }

    @Override
    protected List<String> getFiles() {
        // The list always holds exactly one entry, filePath, even when it is null.
        List<String> list = new ArrayList<>();

        list.add(filePath);

        return list;
    }

    @Override
    protected boolean shouldDeleteFiles() {
        // Answers true here, while FeedbackReport leaves shouldDeleteFiles to FileEvent.
        return true;
    }

    @Override
    public Class getReporterClass() {
        return CycleEventReporter.class;
    }
}
