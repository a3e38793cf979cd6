/*
 * Event whose payload refers to files: the reporter zips getFiles() into one archive, uploads it,
 * and stores the returned URL as fileName, which toJson writes before the subclass fields. Upload
 * attempts are counted apart from send retries but use the same backoff and limit.
 */
package com.netease.nrtc.report.core;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FileEvent extends BaseEvent {

    /**
     * Failed zip or upload attempts; once past maxRetries the event is dropped unsent.
     */
    private int     uploadAttempts = 0;

    private File    file;

    private String fileName;

    private int getMaxRetries() {
        return maxRetries();
    }

    protected abstract List<String> getFiles();

    protected boolean shouldDeleteFiles() {
        return false;
    }

    void setFile(File file) {
        this.file = file;
    }

    void setFileName(String name) {
        fileName = name;
    }

    protected abstract void fillJson(JSONObject json) throws JSONException;

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt leaves the key out while fileName is null.
        json.putOpt("filename", fileName);
        fillJson(json);
        return json;
    }

    boolean hasFileName() {
        return fileName != null;
    }

    boolean hasFile() {
        // False if no archive was made or it was deleted, so a new archive is built.
        return file != null && file.exists();
    }

    File getFile() {
        return file;
    }

    void incrementAttempts() {
        uploadAttempts++;
    }

    boolean isRetryExhausted() {
        return uploadAttempts > getMaxRetries();
    }

    int nextRetryDelay() {
        return computeBackoff(uploadAttempts);
    }
}
