/*
 * Routes report events to reporters on a dedicated handler thread. Construction starts a numbered
 * HandlerThread, prepares an empty report directory, and registers one ImmediatelyEventReporter
 * and one CycleEventReporter, keyed by class and sharing the handler and directory. The public
 * calls report, setSessionId and startMonitor only post work to that thread, so dispatch, session
 * updates and crash-catch setup run there in posting order. release clears the singleton at once,
 * so the next getInstance builds a fresh manager and thread while the old thread runs its release
 * task and quits 30 seconds later.
 */
package com.netease.nrtc.report;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.netease.nrtc.engine.impl.EngineGlobals;
import com.netease.nrtc.report.core.CycleEventReporter;
import com.netease.nrtc.report.core.ImmediatelyEventReporter;
import com.netease.nrtc.report.core.ReporterBase;
import com.netease.nrtc.report.core.ReportEvent;
import com.netease.nrtc.report.crash.CrashHandler;
import com.netease.nrtc.utility.SharedPrefsUtils;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.FileUtils;
import com.netease.yunxin.base.utils.LooperUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ReportManager {
    private static final String TAG = "ReportManager";
    private static ReportManager instance;
    /**
     * Shared by all managers; each new one takes the next number for its thread name and log
     * lines.
     */
    private static final AtomicInteger indexCounter = new AtomicInteger(0);
    private Handler handler;
    /**
     * Keys are the classes that events return from getReportClass; only the two classes registered
     * in the constructor are present.
     */
    private Map<Class, ReporterBase> reporters = new HashMap<>();

    private ReportManager() {
        HandlerThread handlerThread = new HandlerThread("event_report_manager_" + indexCounter.incrementAndGet());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // Must come before the reporters are built, since both receive this directory.
        File root = createReportDir();

        reporters.put(ImmediatelyEventReporter.class, new ImmediatelyEventReporter(handler, root));
        reporters.put(CycleEventReporter.class, new CycleEventReporter(handler, root));
        Trace.i(TAG, "create report manager \uff0c index : " + indexCounter.get());
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    private void postDelayed(Runnable task, long delay) {
        handler.postDelayed(task, delay);
    }


    public static ReportManager getInstance() {
        // The class lock keeps two threads from each creating a manager with its own thread, and
        // release clears the field under the same lock.
        synchronized (ReportManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new ReportManager();
            return instance;
        }
    }

    /**
     * Runs on the handler thread; every reporter is reset, then the crash handler is installed
     * only when crash catching is enabled in shared preferences.
     */
    private void enableCrashCatch(Context context,String logPath) {
        for (ReporterBase reporter : reporters.values()) {
            reporter.reset();
        }
        boolean enabled = SharedPrefsUtils.isCrashCatchEnabled(context);
        if(enabled){
            CrashHandler.init(context.getApplicationContext(),logPath);
        }
        Trace.i(TAG,"enableCrashCatch from share: "+enabled);
    }

    private void dispatchReport(ReportEvent event) {
        ReporterBase reporter = reporters.get(event.getReportClass());
        // Throws on the handler thread when an event names a class with no registered reporter.
        if (reporter == null) {
            throw new RuntimeException("cannot find report , event : " + event);
        }
        reporter.report(event);
    }

    private void notifySession(String sessionId) {
        for (ReporterBase reporter : reporters.values()) {
            reporter.setSessionId(sessionId);
        }
    }

    private File createReportDir(){
        Context context = EngineGlobals.context;
        File root = context.getExternalFilesDir("nrtc_report");
        // Falls back to the private "zip" directory when no external directory is available or
        // write permission is denied.
        if (root == null || PackageManager.PERMISSION_DENIED ==
                context.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName())) {
            root = context.getDir("zip", Context.MODE_PRIVATE);
        }
        // Any existing contents are deleted and the directory is recreated, so each new manager
        // starts with an empty report directory.
        if (FileUtils.isNotEmpty(root.getAbsolutePath())) {
            FileUtils.deleteFile(root);
        }
        root.mkdirs();
        return root;
    }

    private void quit() {
        LooperUtils.quitSafely(handler);
    }

    /**
     * Runs as the last release step on the handler thread: calls start on every reporter, then
     * drops one CrashHandler reference.
     */
    private void releaseReporters(){
        for(ReporterBase reporterBase: reporters.values()){
            reporterBase.start();
        }
        CrashHandler.release();
    }

    public void release(){
        synchronized (ReportManager.class){
            instance = null;
        }
        post(()-> {
            releaseReporters();
        });
        // The quit is scheduled 30000 ms later, giving tasks already queued, including the release
        // task above, time to run first.
        postDelayed(()-> {
            quit();
        },30000);
        Trace.i(TAG,"release , index : " + indexCounter.get());
    }


    // public methods
    public void startMonitor(Context context,String logPath) {
        post(() -> {
            enableCrashCatch(context,logPath);
        });
        Trace.i(TAG,"startMonitor , index : " + indexCounter.get());

    }

    public void report(ReportEvent event) {
        // Null events are dropped on the caller's thread; all others are dispatched on the handler
        // thread.
        if (event == null) {
            return;
        }
        post(() -> {
            dispatchReport(event);
        });
    }

    public void setSessionId(String sessionId) {
        post(() -> {
            notifySession(sessionId);
        });
        Trace.i(TAG, "session id " + sessionId);
    }
}
