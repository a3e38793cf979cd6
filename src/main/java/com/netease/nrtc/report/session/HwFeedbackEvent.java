/*
 * Reports per-call hardware codec feedback counts: decode counts keyed by a long written as uid,
 * and encode counts keyed by an int written as type. The constructor copies both sparse arrays
 * into new ones, so later changes to the caller's arrays do not alter the report. toJson turns
 * each into an array of items with a fb_count and leaves out either array when it is empty. The
 * periodic reporter files this event under the logout bucket.
 */
package com.netease.nrtc.report.session;

import android.util.LongSparseArray;
import android.util.SparseArray;

import com.netease.nrtc.engine.impl.EngineConfig;
import com.netease.nrtc.report.core.BaseEvent;
import com.netease.nrtc.report.core.CycleEventReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HwFeedbackEvent extends BaseEvent {

    private String                  callId;

    private long                    timestamp;

    private LongSparseArray<Integer> decodeFeedback;

    private SparseArray<Integer>    encodeFeedback;

    public HwFeedbackEvent(long callid, LongSparseArray<Integer> decodedFrames, SparseArray<Integer> encodedFrames) {
        this.callId = String.valueOf(callid);

        decodeFeedback = new LongSparseArray<>();
        // A null or empty input leaves an empty array, which toJson then leaves out.
        if (decodedFrames != null && decodedFrames.size() > 0) {
            for (int j = 0; j < decodedFrames.size(); j++) {
                // intValue() throws a NullPointerException if the caller stored a null value.
                decodeFeedback.put(decodedFrames.keyAt(j), decodedFrames.valueAt(j).intValue());
            }
        }

        encodeFeedback = new SparseArray<>();
        if (encodedFrames != null && encodedFrames.size() > 0) {
            for (int j = 0; j < encodedFrames.size(); j++) {
                encodeFeedback.put(encodedFrames.keyAt(j), encodedFrames.valueAt(j).intValue());
            }
        }

        timestamp = System.currentTimeMillis();
    }

    @Override
    public Class getReporterClass() {
        return CycleEventReporter.class;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject data = new JSONObject();
        // uid is read at serialization time, unlike the call id and time fixed at construction.
        data.put("uid", EngineConfig.userId);
        data.put("cid", callId);
        data.put("time", timestamp);

        if (decodeFeedback != null && decodeFeedback.size() > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < decodeFeedback.size(); i++) {
                JSONObject item = new JSONObject();
                // E.g. decode counts {1001: 5} become [{"uid":1001,"fb_count":5}].
                item.put("uid", decodeFeedback.keyAt(i));
                item.put("fb_count", decodeFeedback.valueAt(i));
                array.put(item);
            }
            data.put("hw_dec_fb", array);
        }
        if (encodeFeedback != null && encodeFeedback.size() > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < encodeFeedback.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("type", encodeFeedback.keyAt(i));
                item.put("fb_count", encodeFeedback.valueAt(i));
                array.put(item);
            }
            data.put("hw_enc_fb", array);
        }
        return data;
    }
}
