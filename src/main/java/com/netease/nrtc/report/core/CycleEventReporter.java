/*
 * Sends periodic batched reports for the session-level event kinds registered below. reset() posts
 * the first cycleReport one minute out, and each cycle sends whatever the buckets hold, then
 * reposts itself so that cycles start about 60 s apart. report() also forces an early send once
 * more than 50 events have arrived since the last send, and sendReport clears that count.
 */
package com.netease.nrtc.report.core;

import android.os.Handler;
import android.os.SystemClock;

import com.netease.yunxin.base.trace.Trace;

import java.io.File;
import java.util.HashMap;

public class CycleEventReporter extends ReporterBase {

    /**
     * Events accepted since the last send; it is zeroed in sendReport so the 50-event threshold
     * counts per batch.
     */
    private int eventCount;

    public CycleEventReporter(Handler handler, File cacheDir) {
        super(handler, cacheDir);
    }

    private void cycleReport() {
        // Once start() has set running, no further cycle is posted.
        if (running) {
            return;
        }
        // The time spent in the synchronous send is subtracted from 60 s and clamped at 0; e.g. a
        // 4 s send reposts after 56 s.
        long l = SystemClock.elapsedRealtime();
        sendReport();
        long delay = 60 * 1000L - (SystemClock.elapsedRealtime() - l);
        if (delay <= 0) {
            delay = 0;
        }
        handler.postDelayed(this::cycleReport, delay);
    }

    @Override
    public void reset() {
        // Only schedules the first cycle; it does not call the base reset, so buckets and the
        // running flag are left as they are.
        handler.postDelayed(this::cycleReport, 60 * 1000);
    }

    @Override
    public void report(ReportEvent event) {
        super.report(event);
        // This is counted even when the base call dropped the event because running was set.
        eventCount++;
        // The 51st event since the last send triggers an immediate send.
        if (eventCount > 50) {
            Trace.i("CycleEventReporter", "event count is larger than 50");
            sendReport();
        }
    }

    @Override
    protected void registerBuckets(HashMap<Class, EventBucket> buckets) {
        buckets.put(com.netease.nrtc.report.login.LoginEvent.class, new com.netease.nrtc.report.login.LoginBucket());
        buckets.put(com.netease.nrtc.report.network.NetworkEvent.class, new com.netease.nrtc.report.network.NetworkBucket());
        buckets.put(com.netease.nrtc.report.firstrecv.StreamPullEvent.class, new com.netease.nrtc.report.firstrecv.RecvFirstFrameBucket());
        buckets.put(com.netease.nrtc.report.firstrecv.PullRequestEvent.class, new com.netease.nrtc.report.firstrecv.RecvFirstPackageBucket());
        buckets.put(com.netease.nrtc.report.audio.AudioEvent.class, new com.netease.nrtc.report.audio.AudioBucket());
        buckets.put(com.netease.nrtc.report.video.VideoEvent.class, new com.netease.nrtc.report.video.VideoBucket());
        buckets.put(com.netease.nrtc.report.device.DeviceEvent.class, new com.netease.nrtc.report.device.DeviceBucket());
        buckets.put(com.netease.nrtc.report.quality.QualityEvent.class, new com.netease.nrtc.report.quality.QualityBucket());
        buckets.put(com.netease.nrtc.report.session.HwFeedbackEvent.class, new com.netease.nrtc.report.session.LogoutBucket());
        buckets.put(com.netease.nrtc.report.api.ApiEvent.class, new com.netease.nrtc.report.api.ApiBucket());
        buckets.put(com.netease.nrtc.report.error.ErrorEvent.class, new com.netease.nrtc.report.error.ErrorBucket());
        buckets.put(com.netease.nrtc.report.record.RecordEvent.class, new com.netease.nrtc.report.record.RecordBucket());
        buckets.put(com.netease.nrtc.report.apm.ApmReport.class, new com.netease.nrtc.report.apm.ApmType());
    }

    @Override
    protected void sendReport() {
        // The count is reset after the send returns, whether or not it succeeded.
        super.sendReport();
        eventCount = 0;
    }

    @Override
    protected String getReporterName() {
        return "CycleEventReporter";
    }
}
