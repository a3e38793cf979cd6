/*
 * Holds the state of one upload job, single image or batch, passed between the compression thread,
 * the upload request and the result handler.
 */
package com.velmetia.middleplugin.imageupload;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * def
 *          上传的图片，所有属于自己的信息都放在这
 */
public class FileConsole implements Serializable {
    enum UploadType {
        SINGLE_IMAGE,
        DUL_IMAGE,
        SINGLE_FILE
    }

    public FileIcon fileIcon;
    public ArrayList<FileIcon> fileIcons = new ArrayList<>();
    public UploadListener lintener;
    public String token = "";
    public String prefix = "";
    public String domain = "";
    public boolean isFacePhotoDemain = false;
    public UploadType type;
    public volatile boolean getTokenSuccess = false;
    public volatile boolean compressSuccess = false;
    /**
     * Decrypted URL from the server; for a batch, ';'-separated.
     */
    public String url = "";
}
