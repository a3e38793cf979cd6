/*
 * Carries one upload request between threads: the image or images, the token, key prefix and
 * domain filled in from the token response, the listener, and two volatile readiness flags that
 * the uploader's handler checks before uploading.
 */
package com.velmetia.multivideo.imageupload;

import com.velmetia.middleplugin.imageupload.FileIcon;

import java.io.Serializable;
import java.util.ArrayList;

public class FileConsole implements Serializable {
    public UploadType type;

    enum UploadType {
        SINGLE_IMAGE, //上传单只图片
        DUL_IMAGE, //上传多只图片
    }

    public FileIcon fileIcon;
    public ArrayList<FileIcon> fileIcons = new ArrayList<>();

    public String token = ""; //七牛token
    public String prefix = ""; //文件命名前缀
    public String domain = ""; //七牛图片地址
    public boolean isFacePhotoDemain = false; //是否是另一个域名

    public volatile boolean getTokenSuccess = false;
    public volatile boolean compressSuccess = false;
    public UploadListener lintener;
}
