/*
 * Runs network detection against config.detect and posts a single report event with the results.
 * If there are no detect addresses, the event is posted at once with no results. Otherwise
 * DetectResultHandler collects one result per callback and posts the event once its count matches
 * the address list. Events go out through ImmediatelyEventReporter.
 */
package com.netease.nrtc.report.netdetect;

import android.content.Context;

import com.netease.nrtc.report.ReportManager;
import com.netease.nrtc.report.core.BaseEvent;
import com.netease.nrtc.report.core.ImmediatelyEventReporter;
import com.netease.nrtc.engine.rawapi.INetDetectEngine;
import com.netease.nrtc.engine.rawapi.IRtcNetDetectHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcNetDetectResult;
import com.netease.nrtc.internal.NEMediaEngineConfig;
import com.netease.nrtc.utility.TypeUtils;
import com.netease.yunxin.base.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报检测的结果
 */
public class NetDetectTask extends BaseEvent {
    private final RtcConfig config;
    private NEMediaEngineConfig engineConfig;
    private List<RtcNetDetectResult> detectResults;

    private NetDetectTask(RtcConfig config, NEMediaEngineConfig engineConfig, List<RtcNetDetectResult> detectResults) {
        this.config = config;
        this.engineConfig = engineConfig;
        this.detectResults = detectResults;
    }

    /**
     * A null config does nothing. The detect addresses are passed to the engine as a set,
     * alongside an empty set.
     */
    public static void startDetect(Context context, RtcConfig config, String key, NEMediaEngineConfig engineConfig) {
        if (config == null) {
            return;
        }

        if (TypeUtils.isEmpty(config.detect)) {
            ReportManager.getInstance().post(new NetDetectTask(config, engineConfig, null));
            return;
        }

        INetDetectEngine.startNetDetect(context, key,
                new DetectResultHandler(config, engineConfig),
                new HashSet<>(config.detect),
                Collections.emptySet(),
                CollectionUtils.newHashSet(0, 1),
                0, 1);
    }

    @Override
    public Class getReportClass() {
        return ImmediatelyEventReporter.class;
    }

    /**
     * turnaddrs and proxyaddrs come from the engine config's comma-separated strings, not from
     * RtcConfig. detectres appears only when results exist, and null entries are skipped; for
     * example, three addresses with one failure give two objects.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("uid", config.userId);
        object.put("cid", config.channel);
        object.put("detectaddrs", config.detect);
        object.put("turnaddrs", CollectionUtils.splitToSet(engineConfig.getTurnIp(), ","));
        object.put("proxyaddrs", CollectionUtils.splitToSet(engineConfig.getProxyIp(), ","));
        if (!TypeUtils.isEmpty(detectResults)) {
            JSONArray array = new JSONArray();
            for (RtcNetDetectResult result : detectResults) {
                if (result != null) {
                    array.put(result.toJsonObj());
                }
            }
            object.put("detectres", array);
        }
        return object;
    }

    /**
     * Receives detection callbacks and turns them into a single report. The posted event holds
     * this handler's results list.
     */
    private static class DetectResultHandler implements IRtcNetDetectHandler {

        private RtcConfig config;
        private NEMediaEngineConfig engineConfig;
        private List<RtcNetDetectResult> results = new ArrayList<>();

        DetectResultHandler(RtcConfig config, NEMediaEngineConfig engineConfig) {
            this.config = config;
            this.engineConfig = engineConfig;
        }

        @Override
        public void onDetectResult(int resultCode, RtcNetDetectResult result) {
            // Every address counts toward that total; a result without code 200 is kept as null,
            // which toJson skips.
            results.add(resultCode == 200 ? result : null);
            // With three detect addresses, the report is posted on the third callback whatever the
            // codes were.
            if (config.detect.size() == results.size()) {
                ReportManager.getInstance().post(new NetDetectTask(config, engineConfig, results));
            }
        }
    }
}
