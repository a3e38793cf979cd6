/*
 * Tracks one image's file, progress bar, resulting URL and upload outcome.
 */
package com.velmetia.multivideo.imageupload;

import android.widget.ProgressBar;

import java.io.File;
import java.io.Serializable;

public class FileIcon implements Serializable {
    public File file;
    public String qiniuUrl = "";
    public ProgressBar bar;
    /**
     * Both flags change only together through the two setters, so after either setter exactly one
     * is true; before that, both are false and getIsComplete returns false.
     */
    private boolean uploadSuccess = false;
    private boolean uploadFail = false;

    //上传是么完成
    public boolean getIsComplete() {
        return uploadSuccess || uploadFail;
    }

    //成功状态
    public boolean getIsSuccess() {
        return uploadSuccess && !uploadFail;
    }

    //失败状态
    public boolean getIsFail() {
        return !uploadSuccess && uploadFail;
    }

    public void setUploadSuccess() {
        uploadSuccess = true;
        uploadFail = false;
    }

    public void setUploadFail() {
        uploadSuccess = false;
        uploadFail = true;
    }
}
