/*
 * Pairs a file to upload with its optional progress bar and a two-flag upload state that the
 * setters keep mutually exclusive.
 */
package com.velmetia.middleplugin.imageupload;

import android.widget.ProgressBar;

import java.io.File;
import java.io.Serializable;

/**
 * def
 *          上传的图片，属于自己的信息都放在这；有单张的，有多张的
 */
public class FileIcon implements Serializable {
    public File file;
    public ProgressBar bar;
    public String qiniuUrl = "";
    private boolean succeeded = false;
    private boolean failed = false;

    public boolean getIsSuccess() {
        return succeeded && ! failed;
    }

    public boolean getIsFail() {
        return !succeeded && failed;
    }

    /**
     * True once either setter has run; a fresh icon is neither successful nor failed.
     */
    public boolean getIsComplete() {
        return succeeded || failed;
    }

    public void setUploadFail() {
        succeeded = false;
        failed = true;
    }

    public void setUploadSuccess() {
        this.succeeded = true;
        this.failed = false;
    }
}
