/*
 * Installs a process-wide uncaught exception handler. It reports crashes whose stack trace
 * mentions the package prefix, then passes each exception on to the handler that was installed
 * before. init and release are reference-counted: the first init creates the instance, saves and
 * replaces the previous default handler, and scans the crash directory for log files left by
 * earlier runs, reporting them as one event. The release that drops the count to zero restores the
 * previous handler. All reporting goes through ReportManager.
 */
package com.netease.nrtc.report.crash;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nrtc.report.ReportManager;
import com.netease.yunxin.base.trace.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final String CRASH_TAG = "_v3101_crash.log";
    private static CrashHandler instance;
    /**
     * Number of init calls not yet matched by release; the instance is torn down only when this
     * reaches zero or below.
     */
    private static int refCount = 0;

    private Context context;
    private String crashDir;
    private String logPath;
    private String packagePrefix = "com.netease.nrtc"; //需要监听的包路径
    private Thread.UncaughtExceptionHandler defaultHandler;

    public synchronized static void release() {
        refCount--;
        // Returning while the count is positive keeps the handler for other users; resetting to 0
        // stops extra release calls from leaving a negative count for the next init.
        if (refCount > 0)return;
        refCount = 0;
        if (instance == null) {
            return;
        }
        if (instance.defaultHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(instance.defaultHandler);
        }
        instance = null;
        Trace.i(TAG, "CrashHandler dispose");
    }

    public synchronized static void init(Context context,String logPath) {
        // Each call adds a reference even when an instance already exists; the context and logPath
        // of later calls are ignored.
        refCount++;
        if (instance != null) {
            return;
        }
        instance = new CrashHandler();
        instance.setup(context,logPath);
    }

    private CrashHandler() {
        Trace.i(TAG, "CrashHandler create");
        // Saved before replacement so that uncaughtException can forward to it and release can
        // restore it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置自定义的异常句柄为默认异常句柄处理
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private String getCrashDir(){
        File file = context.getExternalFilesDir("nrtc_crash");
        if(file == null || PackageManager.PERMISSION_DENIED ==
                context.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,context.getPackageName())){
            // Same fallback as the report directory: a private "nrtc_crash" directory when
            // external storage is unavailable or not writable.
            file = context.getDir("nrtc_crash",Context.MODE_PRIVATE);
        }
        file.mkdirs();
        return file.getAbsolutePath();
    }



    private void setup(Context context,String logPath){
        this.context = context;
        this.logPath = logPath;
        // crashDir must be set before reportPendingCrashes, which returns early when it is empty.
        this.crashDir = getCrashDir();
        reportPendingCrashes();
    }

    private void reportPendingCrashes(){
        if(TextUtils.isEmpty(logPath) || TextUtils.isEmpty(crashDir)){
            return;
        }
        File[] files = new File(crashDir).listFiles();
        if(files == null || files.length == 0){
            return;
        }
        List<String> paths = new ArrayList<>();
        for(File file: files){
            // Only regular files whose names contain CRASH_TAG count; the part before the tag's
            // last occurrence becomes the crash name, so "abc_v3101_crash.log" gives "abc".
            if(!file.isDirectory() && file.getName().contains(CRASH_TAG)){
                paths.add(file.getAbsolutePath());
            }
        }
        if(paths.isEmpty()){
            return;
        }
        List<String> crashNames = new ArrayList<>(paths.size());
        List<String> filterPaths = new ArrayList<>(paths.size());
        for(String path : paths){
            File file = new File(path);
            String nameTemp = file.getName();
            if(TextUtils.isEmpty(nameTemp)){
                continue;
            }
            int index = nameTemp.lastIndexOf(CRASH_TAG);
            if(index < 0){
                continue;
            }
            filterPaths.add(file.getAbsolutePath());
            crashNames.add(nameTemp.substring(0, index));
        }
        ReportManager.getInstance().report(CrashReport2.fromFiles(logPath,crashDir,crashNames,filterPaths));
    }


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            // Only traces containing packagePrefix are reported; all others go straight to the
            // previous handler.
            if (Log.getStackTraceString(e).contains(packagePrefix)) {
                ReportManager.getInstance().report(CrashReport2.fromThrowable(logPath, crashDir,e));
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
            Trace.e(TAG, "exception : " + Log.getStackTraceString(e));
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
        Trace.e(TAG, "uncaught exception : " + Log.getStackTraceString(e));
    }

}
