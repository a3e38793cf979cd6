// Stand-in for the NIM SDK's com.netease.nimlib.sdk.msg.attachment.FileAttachment: a file sent in a message,
// known by its local path and/or its download url.
package com.netease.nimlib.sdk.msg.attachment;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;

import java.io.File;

public class FileAttachment implements MsgAttachment {
    private String path;
    private long size;
    private String displayName;
    private String url;
    private String extension;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtension() {
        if (extension == null && displayName != null && displayName.lastIndexOf('.') >= 0) {
            return displayName.substring(displayName.lastIndexOf('.') + 1);
        }
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /** 存储用的文件名：取 url 或本地路径的最后一段 */
    public String getFileName() {
        String source = !TextUtils.isEmpty(url) ? url : path;
        if (TextUtils.isEmpty(source)) {
            return displayName == null ? "" : displayName;
        }
        return source.substring(source.lastIndexOf('/') + 1);
    }

    /** 下载后保存的位置 */
    public String getPathForSave() {
        return NIMClient.getSdkStorageDirPath() + "file" + File.separator + getFileName();
    }
}
