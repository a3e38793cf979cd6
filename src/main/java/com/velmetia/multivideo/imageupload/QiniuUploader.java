/*
 * Uploads images with the Qiniu SDK once two independent steps finish: a background thread shrinks
 * each image through BitmapCompressor, and a signed POST fetches the upload token, key prefix and
 * URL domain. Each step sets its flag on the shared FileConsole and posts a message to a Handler.
 * Whichever message arrives second finds both flags set, clears them and calls dispatchUpload,
 * which picks the single or multiple path. Uploads go through an UploadManager built from the
 * configured upload host, rebuilt whenever that setting changes. Results reach the caller through
 * the console's UploadListener.
 */
package com.velmetia.multivideo.imageupload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import com.velmetia.middleplugin.imageupload.FileIcon;
import com.velmetia.middleplugin.utils.PathUtils;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.imageupload.FileConsole.UploadType;
import com.velmetia.multivideo.utils.Logger;
import com.velmetia.multivideo.task.data.QiNiuTokenResponse;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.AppContext;
import com.ky.syntask.utils.TaskUtil;
import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 七牛上传工具
 */

public class QiniuUploader {
    private Handler handler;
    private final String facePhotoKey = "facePhoto";
    private final int MSG_TOKEN_READY = 0;
    private final int MSG_COMPRESS_READY = 1;
    private static QiniuUploader instance;
    private UploadManager uploadManager; //七牛上传
    private String uploadHost; //uploadManager 所用的上传地址
    private String tag;

    private QiniuUploader() {
        uploadManager = null;
        tag = QiniuUploader.class.getSimpleName();
        // The no-argument Handler binds to the looper of the thread that first calls getInstance,
        // so handleMessage, and therefore dispatchUpload, runs on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                FileConsole fileConsole;
                // 收到一方完成的消息时，检查另一方是否也已完成
                switch (msg.what) {
                    case MSG_TOKEN_READY:    //获取到token
                        fileConsole = (FileConsole) msg.obj;
                        if (fileConsole.compressSuccess) {
                            // Both flags are cleared before dispatching, so a later message for
                            // the same console finds one of them false and does not start a second
                            // upload.
                            fileConsole.getTokenSuccess = fileConsole.compressSuccess = false;
                            dispatchUpload(fileConsole);
                        }

                        break;
                    case MSG_COMPRESS_READY:  //图片压缩完成
                        fileConsole = (FileConsole) msg.obj;
                        if (fileConsole.getTokenSuccess) {
                            fileConsole.getTokenSuccess = fileConsole.compressSuccess = false;
                            dispatchUpload(fileConsole);
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
        instance = this;
    }

    /**
     * The lock is taken only on first use and instance is checked again inside it, so a caller
     * that was waiting on the lock does not build a second uploader.
     */
    public static QiniuUploader getInstance() {
        if (instance == null) {
            synchronized (QiniuUploader.class) {
                if (instance == null) {
                    instance = new QiniuUploader();
                }
            }

        }
        return instance;
    }


    /**
     * 上传地址：系统属性 qiniu_up_host，没有时取字符串资源 qiniu_up_host，都没有时用接口根地址；
     * 可写成 host[:port][/path]，前面可带 http:// 或 https://
     */
    private String readUploadHost() {
        // The setting is read on every call; uploadSingle and uploadMultiple compare it with
        // uploadHost to decide whether to rebuild the manager.
        String host = AppContext.getSetting("qiniu_up_host", R.string.qiniu_up_host).trim();
        if (TextUtils.isEmpty(host)) {
            // ApiConfig 解析根地址后写入 AppContext.baseUrl
            ApiConfig.getInstance();
            // A null base URL becomes an empty host instead of failing at the later startsWith
            // call.
            host = AppContext.baseUrl == null ? "" : AppContext.baseUrl;
        }
        return host;
    }

    /**
     * 配置七牛
     */
    private Configuration buildConfig() {
        // The host is stored so later uploads can tell when the setting has changed.
        uploadHost = readUploadHost();
        boolean useHttps = uploadHost.startsWith("https://");
        String domain = uploadHost.replaceFirst("^https?://", "");
        // Files above putThreshhold (512 KB) are sent in 256 KB chunks; both timeouts are in
        // seconds.
        return new Configuration.Builder()
                .zone(new FixedZone(new String[]{domain}))
                .useHttps(useHttps)
                .chunkSize(256 * 1024)
                .putThreshhold(512 * 1024)
                .connectTimeout(10)
                .responseTimeout(60)
                .build();
    }

    /**
     * 上传图片前需要请求七牛token
     */
    private void requestToken(FileConsole fileConsole) {
        HashMap<String, String> params = new HashMap<>();
        // A face photo requests its token under the facePhoto key; any other image sends an empty
        // key.
        params.put("key", fileConsole.isFacePhotoDemain ? facePhotoKey : "");
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(params);
        protocol.setResponseClass(QiNiuTokenResponse.class);
        protocol.setUrl(ApiConfig.getInstance().qiniuTokenUrl);
        TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(final int code, final KyException ex, Bundle data) {
                // Only code 1 with a response body marks the token as ready. A failing code tells
                // the listener onFailure; code 1 without a body sends nothing.
                if (code == 1) {
                    QiNiuTokenResponse response = (QiNiuTokenResponse) protocol.getResponse();
                    if (response != null && response.data != null) {
                        // The flag is set before the message is sent, so whichever readiness
                        // message the handler receives second, it finds this flag true.
                        fileConsole.getTokenSuccess = true;
                        fileConsole.token = response.data.uptoken;
                        fileConsole.prefix = response.data.prefix;
                        fileConsole.domain = response.data.domain;
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_TOKEN_READY;
                        msg.obj = fileConsole;
                        handler.sendMessage(msg);
                    }
                } else {
                    if (ex != null) {
                        Log.d(tag, "requestToken --> " + ex.getMessage());
                    }
                    if (fileConsole.lintener != null) {
                        fileConsole.lintener.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Runs on a new thread so decoding and file writes stay off the handler's thread. It replaces
     * each icon's file with the compressed result, then reports readiness with MSG_COMPRESS_READY.
     */
    private void compressInBackground(final FileConsole fileConsole) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fileConsole.type == UploadType.SINGLE_IMAGE && fileConsole.fileIcon != null) {
                    // The output name is the source path's hashCode, so the same path always maps
                    // to the same cache file; a negative hash gives a name such as -12345.
                    String fileName = fileConsole.fileIcon.file.getAbsolutePath().hashCode() + "";
                    try {
                        // compressImage returns the source file when it is already small enough
                        // and null when it does not exist, so the icon's file can become null
                        // here.
                        fileConsole.fileIcon.file = BitmapCompressor.compressImage(fileConsole.fileIcon.file, PathUtils.getSubImageCacheDir(), fileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable t) {
                        fileConsole.compressSuccess = true;
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_COMPRESS_READY;
                        msg.obj = fileConsole;
                        handler.sendMessage(msg);
                        throw t;
                    }

                } else {  //双只图片
                    // A type other than the two known ones, or a null list, ends the thread
                    // without posting readiness, so no upload starts.
                    if (fileConsole.type != UploadType.DUL_IMAGE) {
                        return;
                    }
                    if (fileConsole.fileIcons == null) {
                        return;
                    }
                    int length = fileConsole.fileIcons.size();
                    for (int i = 0; i < length; i++) {
                        FileIcon fileIcon = fileConsole.fileIcons.get(i);
                        String fileName = fileIcon.file.getAbsolutePath().hashCode() + "";
                        try {
                            fileIcon.file = BitmapCompressor.compressImage(fileIcon.file, PathUtils.getSubImageCacheDir(), fileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed image keeps its original file; readiness is posted here and
                            // also again after the loop.
                            fileConsole.compressSuccess = true;
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_COMPRESS_READY;
                            msg.obj = fileConsole;
                            handler.sendMessage(msg);
                        }
                    }
                }
                // Reached after either branch unless it returned early or a Throwable was
                // rethrown.
                fileConsole.compressSuccess = true;
                Message msg = handler.obtainMessage();
                msg.what = MSG_COMPRESS_READY;
                msg.obj = fileConsole;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * allSuccess means every icon has finished, whether it succeeded or failed; hasFailure marks
     * any failed icon, and urls holds the successful URLs in list order.
     */
    private class UploadResult {
        boolean allSuccess = false; //是否所有的图片都上传成功了(成功或失败)
        ArrayList<String> urls = new ArrayList<>(); //成功URL
        boolean hasFailure = false; //是否失败
    }

    /**
     * Returns null for a null list; otherwise it scans every icon while holding the list's lock.
     * With three icons and one still pending, allSuccess is false; with all three complete and one
     * unsuccessful, allSuccess and hasFailure are both true.
     */
    private UploadResult buildResult(ArrayList<FileIcon> fileIcons) {
        UploadResult upLoadResult = new UploadResult();
        if (fileIcons == null) {
            return null;
        }
        upLoadResult.allSuccess = true;
        synchronized (fileIcons) {
            int length = fileIcons.size();
            for (int i = 0; i < length; i++) {
                FileIcon fileIcon = fileIcons.get(i);
                if (!fileIcon.getIsComplete()) { //如果有一个件上传未完成
                    upLoadResult.allSuccess = false;
                } else {
                    if (fileIcon.getIsSuccess()) {  //上传成功,保存url
                        upLoadResult.urls.add(fileIcon.qiniuUrl);
                    } else {
                        upLoadResult.hasFailure = true;
                    }
                }
            }
        }
        return upLoadResult;
    }

    /**
     * Locks the same list object as buildResult, so no callback can change an icon's state while
     * another callback is counting results.
     */
    private void updateIconState(ArrayList<FileIcon> fileIcons, FileIcon fileIcon, boolean success,
                                 String url) {
        synchronized (fileIcons) {
            if (success) {
                fileIcon.setUploadSuccess();
                fileIcon.qiniuUrl = url;
            } else {
                fileIcon.setUploadFail();
                fileIcon.qiniuUrl = "";
            }
        }
    }

    /**
     * 执行上传和回调
     *
     * @param fileConsole 需要上传数据
     */
    private void dispatchUpload(FileConsole fileConsole) {
        // Any console that passes the null checks and is not SINGLE_IMAGE goes to uploadMultiple.
        if (fileConsole == null) {
            Log.d("MyImageUploadTool", "uploadImage --> fileConsole: null ");
        } else if (fileConsole.type == UploadType.SINGLE_IMAGE && fileConsole.fileIcon == null) {
            Log.d("MyImageUploadTool", "uploadImage --> fileConsole.fileIcon: null ");
        } else if (fileConsole.type == UploadType.DUL_IMAGE && fileConsole.fileIcons == null) {
            Log.d("MyImageUploadTool", "uploadImage --> fileConsole.fileIcons: null ");
        } else {
            if (fileConsole.type == UploadType.SINGLE_IMAGE) {
                uploadSingle(fileConsole);
            } else {
                uploadMultiple(fileConsole);
            }
        }
    }

    /**
     * 上传多张图片
     */
    private void uploadMultiple(final FileConsole console) {
        // Starts one put per icon without waiting for any of them. Each completion rebuilds the
        // summary, and the callback that sees every icon complete reports onAllSuccess, or
        // onFailure if any icon failed.
        final ArrayList<FileIcon> fileIcons = console.fileIcons;
        final int iconCount = fileIcons.size();
        for (int i = 0; i < iconCount; i++) {
            final FileIcon fileIcon = console.fileIcons.get(i);
            if (uploadManager == null || !readUploadHost().equals(uploadHost)) {
                uploadManager = new UploadManager(buildConfig());
            }
            // The key is the token's prefix followed by the current time in milliseconds: prefix
            // p/ at time 1000 gives p/1000.
            String key = console.prefix + String.valueOf(System.currentTimeMillis());
            uploadManager.put(fileIcon.file, key, console.token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // Success requires an OK response, a listener and a non-empty key. With no
                    // listener, the else branch does nothing either, so the icon's state is not
                    // updated.
                    if (info.isOK() && console.lintener != null && !TextUtils.isEmpty(key)) { //上传成功
                        Logger.log(tag, "image upload success");
                        // The public URL is the domain from the token response with the returned
                        // key appended: domain D and key p/1000 give Dp/1000.
                        updateIconState(fileIcons, fileIcon, true, console.domain + key);
                        if (fileIcon.bar != null) {
                            fileIcon.bar.setVisibility(View.GONE);
                        }
                        UploadResult upLoadResult = buildResult(fileIcons);
                        if (upLoadResult != null) {
                            Logger.log(tag, "upLoadResult != null");
                            if (upLoadResult.allSuccess && !upLoadResult.hasFailure) {
                                console.lintener.onAllSuccess(upLoadResult.urls);
                            } else if (upLoadResult.allSuccess) {
                                Logger.log(tag, "upload has fail");
                                console.lintener.onFailure();
                            }
                        } else {
                            // buildResult returns null only for a null list.
                            Logger.log(tag, "upLoadResult == null");
                            console.lintener.onFailure();
                        }
                    } else {
                        if (console.lintener != null) {
                            Logger.log(tag, "image upload fail");
                            updateIconState(fileIcons, fileIcon, false, "");

                            if (fileIcon.bar != null) {
                                fileIcon.bar.setVisibility(View.GONE);
                            }

                            UploadResult upLoadResult = buildResult(fileIcons);
                            // A failure reports onFailure only when it is the last icon to finish;
                            // while others are still pending, nothing is reported yet.
                            if (upLoadResult.allSuccess) {
                                console.lintener.onFailure();
                            }
                        }
                    }
                }
            }, null);
        }
    }

    /**
     * 上传单张图片
     *
     * @param console 需要上传数据
     */
    private void uploadSingle(final FileConsole console) {
        // The upload manager is built lazily and reused until the upload host setting changes.
        if (uploadManager == null || !readUploadHost().equals(uploadHost)) {
            uploadManager = new UploadManager(buildConfig());
        }
        String key = console.prefix + String.valueOf(System.currentTimeMillis());
        uploadManager.put(console.fileIcon.file, key, console.token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // onSuccess receives the token response's domain followed by the key the SDK
                // returned.
                if (info.isOK() && console.lintener != null && !TextUtils.isEmpty(key)) { //上传成功
                    console.lintener.onSuccess(console.domain + key);
                } else {
                    if (console.lintener != null) {
                        console.lintener.onFailure();
                    }
                }
            }
        }, null);
    }

    /**
     * 单只图片上传
     *
     * @param file               图片文件
     * @param bar                进度条
     * @param l                  实现相应接口, 对上传成功或失败做相应的处理
     * @param isFacePhotoDemain  是否以facePhoto为key请求token
     */
    public void uploadImage(final File file,
                            final ProgressBar bar,
                            final boolean isFacePhotoDemain,
                            final UploadListener l) {

        // Builds a single-image console, then starts compression on its own thread and the token
        // request right away. Neither step waits for the other, and the handler uploads once the
        // second one reports.
        FileIcon fileIcon = new FileIcon();
        fileIcon.file = file;
        fileIcon.bar = bar;
        FileConsole fileConsole = new FileConsole();
        fileConsole.fileIcon = fileIcon;
        fileConsole.lintener = l;
        fileConsole.isFacePhotoDemain = isFacePhotoDemain;
        fileConsole.type = UploadType.SINGLE_IMAGE;
        compressInBackground(fileConsole);
        requestToken(fileConsole);
    }
}
