/*
 * Sends crash, diagnose, feedback and log-upload events as soon as they arrive instead of on a
 * timer. Non-file events trigger a send right after being queued. File events are first zipped and
 * uploaded by the base report, and onFileUploaded sends once the upload succeeds and the event has
 * its file name.
 */
package com.netease.nrtc.report.core;

import android.os.Handler;

import java.io.File;
import java.util.HashMap;

public class ImmediatelyEventReporter extends ReporterBase {
    public ImmediatelyEventReporter(Handler handler, File cacheDir) {
        super(handler, cacheDir);
    }

    @Override
    public void report(ReportEvent event) {
        // Nothing is queued or sent once start() has set running.
        if (running) {
            return;
        }
        super.report(event);
        if (!(event instanceof FileEvent)) {
            sendReport();
        }
    }

    @Override
    protected void registerBuckets(HashMap<Class, EventBucket> buckets) {
        buckets.put(com.netease.nrtc.report.crash.CrashEvent.class, new com.netease.nrtc.report.crash.CrashBucket());
        buckets.put(com.netease.nrtc.report.diagnose.DiagnoseEvent.class, new com.netease.nrtc.report.diagnose.DiagnoseBucket());
        buckets.put(com.netease.nrtc.report.feedback.FeedbackEvent.class, new com.netease.nrtc.report.feedback.FeedbackBucket());
        buckets.put(com.netease.nrtc.report.logupload.LogUploadEvent.class, new com.netease.nrtc.report.logupload.LogUploadBucket());
    }

    @Override
    protected void onFileUploaded(FileEvent event) {
        super.onFileUploaded(event);
        sendReport();
    }

    @Override
    protected String getReporterName() {
        return "ImmediatelyEventReporter";
    }
}
