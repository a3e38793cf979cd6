/*
 * Shared engine that turns queued events into HTTP reports. Subclasses register one EventBucket
 * per event class from the constructor, and report() routes each event to its bucket and starts a
 * file upload when one is needed. sendReport() polls every bucket into one JSON body with common
 * session and device fields and posts it synchronously; handleResponse then tells every bucket
 * whether to keep its events and, on failure, schedules a backoff retry. File uploads have a
 * separate retry path driven by attempt counts. Retry tasks run on the given Handler, and bucket
 * state has no locking of its own.
 */
package com.netease.nrtc.report.core;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.LongSparseArray;

import com.netease.nrtc.device.DeviceUtils;
import com.netease.nrtc.engine.impl.EngineConfig;
import com.netease.nrtc.sdk.NRtc;
import com.netease.nrtc.utility.ZipUtils;
import com.netease.nrtc.utility.upload.FileUploader;
import com.netease.nrtc.utility.upload.UploadCallback;
import com.netease.yunxin.base.http.HttpStack;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReporterBase {

    private String sessionId = null;

    /**
     * Keyed by exact event class; filled once by registerBuckets in the constructor.
     */
    private HashMap<Class, EventBucket> buckets = new HashMap<>();

    private String reportUrl = "http://stats.example/statics/report/common/form";

    /**
     * Pending report retries keyed by their elapsedRealtime due time, used to avoid posting
     * near-duplicate retries; each task removes its own key when it runs.
     */
    private LongSparseArray<DelayedTask> pendingRetries = new LongSparseArray<>();

    /**
     * The same bookkeeping for file-upload retries, kept apart so report retries and upload
     * retries do not suppress each other.
     */
    private LongSparseArray<DelayedTask> pendingFileRetries = new LongSparseArray<>();

    protected Handler handler;

    /**
     * Directory for temporary zip archives, created on demand.
     */
    private File cacheDir;

    /**
     * Set by start(); while it is set, report() discards events.
     */
    protected boolean running;

    ReporterBase(Handler handler, File cacheDir) {
        this.handler = handler;
        this.cacheDir = cacheDir;
        // This calls the subclass hook from the constructor, before the subclass's own field
        // initializers have run.
        registerBuckets(buckets);
    }

    private void handleResponse(HttpStack.HttpStackResponse response) {
        // A missing response, an unparsable body or any code other than 200 counts as failure.
        boolean retry = true;
        if (response != null && response.result != null) {
            try {
                JSONObject json = new JSONObject(response.result);
                if (json.optInt("code") == 200) {
                    retry = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Every bucket is told the outcome, not just those that contributed to the payload.
        for (Map.Entry<Class, EventBucket> entry : buckets.entrySet()) {
            entry.getValue().onReportResult(retry);
        }
        if (retry) {
            scheduleNextRetryReport();
        }
    }

    protected abstract void registerBuckets(HashMap<Class, EventBucket> buckets);

    /**
     * Returns false without posting when delay is the no-work sentinel, or when a task is already
     * due within 10 s of the new time. E.g. a retry due at 100000 ms blocks a new one due at
     * 105000 ms but not one due at 112000 ms.
     */
    private boolean scheduleRetry(int delay, LongSparseArray<DelayedTask> retries, Runnable task) {
        boolean marked;
        int MARK_THRESHOLD_MS = 10000;
        if (delay == Integer.MAX_VALUE) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        long nextRetryTime = now + delay;
        marked = true;
        int count = retries.size();
        for (int i = 0; i < count; i++) {
            long markedTime = retries.keyAt(i);
            if (Math.abs(markedTime - nextRetryTime) < MARK_THRESHOLD_MS) {
                marked = false;
                break;
            }
        }

        if (marked) {
            DelayedTask delayedTask = new DelayedTask(nextRetryTime, task) {
                @Override
                public void run() {
                    // The slot is freed before running, so the retry that this task may schedule
                    // is not blocked by its own entry.
                    retries.remove(scheduledTime);
                    super.run();
                }
            };
            retries.put(nextRetryTime, delayedTask);
            return handler.postDelayed(delayedTask, delay);
        } else {
            return false;
        }
    }

    private void scheduleNextRetryReport() {
        int minDelay = Integer.MAX_VALUE;
        for (Map.Entry<Class, EventBucket> entry : buckets.entrySet()) {
            int d = entry.getValue().getMinRetryDelay();
            if (minDelay > d) {
                minDelay = d;
            }
        }
        // Only the soonest delay across all buckets is scheduled; that one send then carries every
        // bucket's ready events.
        boolean marked = scheduleRetry(minDelay, pendingRetries, this::sendReport);
        Trace.i(getTag(), (marked ? "mark next retry report: " : "not need post next retry report : ") + minDelay);
    }

    private void scheduleNextRetryFileUpload() {
        int minDelay = Integer.MAX_VALUE;
        for (Map.Entry<Class, EventBucket> entry : buckets.entrySet()) {
            int d = entry.getValue().getMinFileRetryDelay();
            if (minDelay > d) {
                minDelay = d;
            }
        }
        boolean marked = scheduleRetry(minDelay, pendingFileRetries, this::retryFileUploads);
        Trace.i(getTag(), (marked ? "mark next retry file upload : " : "not need post next retry file upload : ") + minDelay);
    }

    /**
     * Re-attempts every pending file event of every bucket; already uploaded ones return early in
     * uploadFileEvent.
     */
    private void retryFileUploads() {
        for (Map.Entry<Class, EventBucket> entry : buckets.entrySet()) {
            for (FileEvent event : entry.getValue().getFileEvents()) {
                uploadFileEvent(event);
            }
        }
    }

    private void uploadFileEvent(ReportEvent event) {
        if (!(event instanceof FileEvent)) {
            return;
        }
        final FileEvent fileEvent = (FileEvent) event;
        if (fileEvent.hasFileName()) {
            return; // already uploaded
        }
        // An exception while zipping has already scheduled a retry; a missing archive schedules
        // none.
        if (!zipEventFiles(fileEvent)) {
            return;
        }

        FileUploader.upload(
                fileEvent.getFile().getAbsolutePath(),
                new UploadCallback() {
                    @Override
                    public void onSuccess(Object tag, String url) {
                        // Storing the URL makes the event ready at the next collect and stops
                        // further upload attempts.
                        fileEvent.setFileName(url);
                        // This deletes only the temporary archive; the source files are deleted
                        // only when the event asks for it.
                        fileEvent.getFile().delete();
                        if (fileEvent.shouldDeleteFiles()) {
                            FileUtils.deleteFiles(fileEvent.getFiles());
                        }
                        onFileUploaded(fileEvent);
                    }

                    @Override
                    public void onFailure(Object tag, int code, String response) {
                        Trace.e(getTag(), "file upload failed , event : " + fileEvent.getClass().getSimpleName() +
                                ", code : " + code + ", response : " + response);
                        // Counts the attempt and schedules the soonest pending upload retry.
                        retryFileEvent(fileEvent);
                    }

                    @Override
                    public void onProgress(Object tag, long current, long total) {

                    }

                    @Override
                    public void onStart(Object tag) {

                    }
                }
        );
    }

    /**
     * the event can be upload multi files, so when call this method, it would zip those file to one zip-file
     * if the event already has a zip-file, it would nothing
     * <p>
     * return true if the the zip file is created or already has one or otherwise, return false
     *
     * @return the event has a zip file can be upload
     */
    private boolean zipEventFiles(FileEvent event) {
        if (event.hasFile()) {
            return true;
        } else {
            List<String> files = event.getFiles();
            if (com.netease.nrtc.utility.CollectionUtils.isEmpty(files)) {
                // An event with neither an archive nor source files throws to whichever caller
                // started the upload.
                throw new RuntimeException("try upload file  , but the event not set files");
            }
            File outputFile = createZipFile(event);
            try {
                ZipUtils.zip(files, outputFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                retryFileEvent(event);
                return false;
            }
            if (outputFile.exists()) {
                event.setFile(outputFile);
                return true;
            } else {
                return false;
            }
        }
    }

    private File createZipFile(FileEvent event) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The name combines the event's hashCode with the uptime in ms.
        String fileName = event.hashCode() + "_" + SystemClock.elapsedRealtime() + ".zip";
        return new File(cacheDir, fileName);
    }

    protected void retryFileEvent(FileEvent event) {
        event.incrementAttempts();
        scheduleNextRetryFileUpload();
    }

    private JSONObject buildCommonJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("ver", "2.0");
        json.put("sdk_type", "nrtc");
        // Wall-clock send time, unlike the uptime clock used for scheduling.
        json.put("time", System.currentTimeMillis());
        // session_id is left out until setSessionId supplies a non-null value.
        if (sessionId != null) {
            json.put("session_id", sessionId);
        }
        json.put("device_id", DeviceUtils.getDeviceId(EngineConfig.context));
        return json;
    }

    private JSONObject buildEventJson() throws JSONException {
        boolean hasContent = false;
        JSONObject json = new JSONObject();
        for (Map.Entry<Class, EventBucket> entry : buckets.entrySet()) {
            EventBucket trace = entry.getValue();
            // Polling moves events into each bucket's ready list, where they are held until
            // handleResponse reports the outcome.
            Object content = trace.pollEvents();
            if (content == null) {
                continue;
            }
            json.put(trace.getEventName(), content);
            hasContent = true;
        }
        // null means no bucket had anything, and sendReport then skips the request.
        if (!hasContent) {
            return null;
        } else {
            return json;
        }
    }

    protected abstract String getReporterName();

    private String getTag() {
        return getReporterName() + "_" + "AbsEventReport";
    }

    /**
     * Posts synchronously on the calling thread with a 10 s timeout. A failure to build or send
     * still reaches handleResponse with a null response and counts as a failed send, but an empty
     * payload returns before that, so no retry is scheduled.
     */
    protected void sendReport() {
        HttpStack.HttpStackResponse response = null;
        try {
            JSONObject eventJson = buildEventJson();
            if (eventJson == null) {
                return;
            }
            final String contentType = "application/json;charset=utf-8";
            Map<String, String> header = new HashMap<>();
            header.put("Content-Type", contentType);
            header.put("appkey", EngineConfig.appKey);
            header.put("sdktype", "nrtc");
            header.put("sdkver", NRtc.version().versionName);
            header.put("platform", "Android");
            JSONObject json = new JSONObject();
            json.put("common", buildCommonJson());
            json.put("event", eventJson);
            response = HttpStack.doPost(reportUrl, header, json.toString().getBytes("UTF-8"), 10000);
        } catch (Exception e) {
            e.printStackTrace();
            Trace.e(getTag(), "reporter exception : " + Log.getStackTraceString(e));
        }
        Trace.i(getTag(), "reporter result : " + (response != null ? response : "null"));
        handleResponse(response);
    }

    protected void onFileUploaded(FileEvent event) {
    }

    /**
     * Drops every queued and ready event and reopens report(); retry tasks already posted stay on
     * the handler.
     */
    public void reset() {
        running = false;
        for (Map.Entry<Class, EventBucket> entry : buckets.entrySet()) {
            EventBucket bucket = entry.getValue();
            bucket.clearAll();
        }
    }

    /**
     * The lookup uses the exact runtime class, and an unregistered class throws. Non-file events
     * wait for the next send, while file events start zipping and uploading at once.
     */
    public void report(ReportEvent event) {
        if (event == null || running) {
            return;
        }
        EventBucket bucket = buckets.get(event.getClass());
        if (bucket == null) {
            throw new RuntimeException("cannot find trace , event : " + event);
        }
        bucket.add(event);
        uploadFileEvent(event);
    }

    public void setSessionId(String id) {
        sessionId = id;
    }

    /**
     * running is set before the send, so events reported after this call are dropped while this
     * flush goes out.
     */
    public void start() {
        running = true;
        sendReport();
    }

    /**
     * Wraps a task with its due time so the subclass in scheduleRetry can clear its slot; a null
     * task is skipped.
     */
    private static class DelayedTask implements Runnable {

        Runnable task;

        long     scheduledTime;

        DelayedTask(long scheduledTime, Runnable runnable) {
            this.scheduledTime = scheduledTime;
            this.task = runnable;
        }

        @Override
        public void run() {
            if (task == null) {
                return;
            }
            task.run();
        }
    }
}
