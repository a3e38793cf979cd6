/*
 * A crash event sent through the immediate reporter. It carries crash ids as JSON, with the
 * matching crash log files plus one general log as attachments. It is built either from a live
 * throwable or from crash files already found on disk, together with their names and paths. For a
 * throwable, the constructor hashes the trace, writes a crash log, and records its id and path.
 * shouldDeleteFiles deletes the crash log files itself and returns false.
 */
package com.netease.nrtc.report.crash;

import android.text.TextUtils;

import com.netease.nrtc.engine.impl.EngineGlobals;
import com.netease.nrtc.report.core.FileEvent;
import com.netease.nrtc.report.core.ImmediatelyEventReporter;
import com.netease.yunxin.base.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashReport2 extends FileEvent {
    private String logPath;
    private String reportDir;
    private Throwable throwable;
    private List<String> crashNames = new ArrayList<>();
    private List<String> logPaths = new ArrayList<>();

    private CrashReport2(String logPath,String reportDir,Throwable throwable) {
        this.logPath = logPath;
        this.reportDir = reportDir;
        this.throwable = throwable;
        // Does work only for the throwable form; the id is recorded even if writing the file
        // fails, so crashNames can be longer than logPaths.
        getMaxRetries();
    }

    private CrashReport2(String logPath, String reportDir,List<String> crashNames,List<String> logPaths){
        this.logPath = logPath;
        this.reportDir = reportDir;
        // The lists are copied, so later changes to the caller's lists do not affect this event.
        this.crashNames.addAll(crashNames);
        this.logPaths.addAll(logPaths);
        getMaxRetries();
    }

    static CrashReport2 fromThrowable(String logPath,String reportDir,Throwable throwable){
        return new CrashReport2(logPath,reportDir,throwable);
    }

    static CrashReport2 fromFiles(String logPath,String reportDir,List<String> crashNames,List<String> logPaths){
        return new CrashReport2(logPath,reportDir,crashNames,logPaths);
    }

    private void getMaxRetries(){
        if(this.throwable == null){
            return;
        }
        String log = CrashLogWriter.stackTraceToString(throwable);
        String id = CrashLogWriter.hashStackTrace(log);
        if(TextUtils.isEmpty(id)){
            return;
        }
        crashNames.add(id);
        File file = CrashLogWriter.writeCrashLog(reportDir,log,id);
        if(file != null){
            logPaths.add(file.getAbsolutePath());
        }
    }

    @Override
    public Class getReportClass() {
        return ImmediatelyEventReporter.class;
    }

    @Override
    protected void fillJson(JSONObject jsonObject) throws JSONException {
        // The JSON holds the global uid and an "id" array with one entry per crash name, in list
        // order.
        jsonObject.put("uid",EngineGlobals.uid);
        JSONArray jsonArray = new JSONArray();
        for(String id: crashNames){
            jsonArray.put(id);
        }
        jsonObject.put("id",jsonArray);
    }

    @Override
    protected List<String> getFiles() {
        // The copy leaves logPaths unchanged, and logPath goes last, so the result has one more
        // entry than there are crash files.
        List<String> temp = new ArrayList<>(logPaths);
        temp.add(logPath);
        return temp;
    }

    @Override
    protected boolean shouldDeleteFiles() {
        FileUtils.deleteFiles(logPaths); // delete the crash log files
        return false;
    }

}
