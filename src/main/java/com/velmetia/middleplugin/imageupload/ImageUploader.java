/*
 * Runs image uploads as a pipeline: a start method wraps files in a FileConsole, a new thread
 * compresses them, the handler starts the upload request, and the request callback posts the
 * decrypted URL back to the handler, which calls the UploadListener. Single images go through
 * uploadSingle, batches through uploadMultiple in one request. Each hop between steps is a Message
 * on the one shared handler, with the FileConsole as msg.obj and an MSG_ constant as msg.what.
 */
package com.velmetia.middleplugin.imageupload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;

import com.qiniu.android.storage.UploadManager;

import com.velmetia.middleplugin.task.UploadFileResponse;
import com.ky.syntask.utils.AppContext;
import com.velmetia.middleplugin.utils.PathUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.FileUploadProtocol;
import com.ky.syntask.utils.AesCrypto;
import com.ky.syntask.utils.TaskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageUploader {
    private final String sceneName = "facePhoto";
    /**
     * Message codes: 1 and 3 start single and batch uploads after compression; 2 and 4 deliver
     * their results.
     */
    private final int MSG_UPLOAD_SINGLE = 1;
    private final int MSG_SINGLE_UPLOAD_DONE = 2;
    private final int MSG_UPLOAD_MULTI = 3;
    private final int MSG_MULTI_UPLOAD_DONE = 4;
    private UploadManager uploader = null;
    private String tag = ImageUploader.class.getSimpleName();
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that first
     * constructs the singleton; uploads and listener calls driven by messages run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPLOAD_SINGLE:
                    // 执行单张上传；
                    FileConsole con = (FileConsole) msg.obj;
                    uploadSingle(con);
                    break;
                case MSG_SINGLE_UPLOAD_DONE:
                    FileConsole console = (FileConsole) msg.obj;
                    console.lintener.onSuccess(console.url);
                    break;
                case MSG_UPLOAD_MULTI:
                    FileConsole curConsole = (FileConsole)msg.obj;
                    uploadMultiple(curConsole);
                    break;
                // Expects one URL per file: with 3 files, a url of "a;b" splits into 2 parts, so a
                // toast is shown and onMultiSuccess is not called; an empty url does nothing.
                case MSG_MULTI_UPLOAD_DONE:
                    FileConsole currentConsole = (FileConsole) msg.obj;
                    ArrayList<String> urlsArray = new ArrayList<>();
                    if( ! TextUtils.isEmpty(currentConsole.url)) {
                        String[] urls = currentConsole.url.split(";");
                        if(currentConsole.fileIcons.size() != urls.length) {
                            ToastUtils.showToast(AppContext.context.getApplicationContext(), "部分图片上传失败，请重新上传！");
                        }else {
                            for(int i= 0;i<urls.length;i++) {
                                urlsArray.add(urls[i]);
                            }
                            currentConsole.lintener.onMultiSuccess(urlsArray);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private static ImageUploader instance;
    /**
     * Private, so getInstance is the way to create it; the constructor also records itself as
     * instance.
     */
    private ImageUploader() {
        instance = this;
    }

    /**
     * Checks instance again inside the class lock before creating it.
     */
    public static ImageUploader getInstance() {
        if (instance == null) {
            synchronized (ImageUploader.class) {
                if (instance == null) {
                    instance = new ImageUploader();
                }
            }
        }
        return instance;
    }

    /**
     * Wraps the file and optional bar in one FileIcon and returns at once; any result arrives
     * later through listener.
     */
    public void startUploadImage(final File file, final ProgressBar bar, boolean isFacePhotoDemain, final UploadListener listener) {
        FileIcon icon = new FileIcon(); // 多张和单张图片进行区分.
        icon.file = file;
        icon.bar = bar;
        final FileConsole console = new FileConsole();
        console.fileIcon = icon;
        console.lintener = listener;
        console.isFacePhotoDemain = isFacePhotoDemain;
        console.type = FileConsole.UploadType.SINGLE_IMAGE;
        // 图片先压缩，再上传
        compressInBackground(console);
    }

    /**
     * Null files, or a bar list whose size differs from files, are logged and dropped without
     * calling listener; bars may be null, leaving every icon without a bar.
     */
    public void startUploadImages(ArrayList<File> files, ArrayList<ProgressBar> bars, boolean isFacePhotoDemain, final UploadListener listener) {
        if (files == null) {
            Log.d("MyImageUploadTool", "startUploadImageFiles: files == null");
            return;
        }
        if (bars != null && (files.size() != bars.size())) {
            Log.d("MyImageUploadTool", "startUploadImageFiles: files.size != bars.size");
            return;
        }
        int count = files.size();
        // removeProgressBar is true exactly when bars were given, and only then is bar i paired
        // with file i.
        boolean addProgressBar = bars == null;
        boolean removeProgressBar = ! addProgressBar;
        ArrayList<FileIcon> icons = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            FileIcon icon = new FileIcon();
            icon.file = files.get(i);
            if (removeProgressBar) {
                icon.bar = bars.get(i);
            }
            icons.add(icon);
        }
        final FileConsole console = new FileConsole();
        console.fileIcons = icons;
        console.lintener = listener;
        console.isFacePhotoDemain = isFacePhotoDemain;
        console.type = FileConsole.UploadType.DUL_IMAGE;
        // 图片先压缩，再上传
        compressInBackground(console);
    }

    /**
     * Each call starts its own thread, which ends by posting the matching upload message to
     * handler; a null type, or a batch with null fileIcons, ends the thread without posting
     * anything.
     */
    private void compressInBackground(final FileConsole fileConsole) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                FileConsole.UploadType currentType = fileConsole.type;
                if (currentType != null) {
                    if (currentType == FileConsole.UploadType.SINGLE_IMAGE && fileConsole.fileIcon != null) {
                        FileIcon fileIcon = fileConsole.fileIcon;
                        String path = fileIcon.file.getAbsolutePath();
                        // The cache name comes from the source path's hash, so the same source
                        // path always maps to the same cache file, which is overwritten on reuse.
                        String name = path.hashCode() + ".jpg";
                        try {
                            // If compression throws, the assignment is skipped and the original
                            // file is uploaded instead.
                            fileIcon.file = ImageCompressor.compressImage(fileIcon.file, PathUtils.getSubImageCacheDir(), name);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block posts MSG_UPLOAD_SINGLE whether compression
                            // succeeded or threw, so the upload always follows.
                            fileConsole.compressSuccess = true;
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_UPLOAD_SINGLE;
                            msg.obj = fileConsole;
                            handler.sendMessage(msg);
                        }
                    } else if (currentType == FileConsole.UploadType.DUL_IMAGE) {
                        if (fileConsole.fileIcons == null) return;
                        int count = fileConsole.fileIcons.size();
                        for (int i = 0; i < count; i++) {
                            FileIcon fileIcon = fileConsole.fileIcons.get(i);
                            String path = fileIcon.file.getAbsolutePath();
                            String name = path.hashCode() + ".jpg";
                            try {
                                fileIcon.file = ImageCompressor.compressImage(fileIcon.file, PathUtils.getSubImageCacheDir(), name);
                            } catch (Exception e) {
                                // A file that fails to compress is sent as it is, with the rest,
                                // by the one upload posted after the loop.
                                e.printStackTrace();
                            }
                        }
                        // 这个if一定是图片，上传的时候不管成功与否，只要完成就可以
                        if(true) {
                            fileConsole.compressSuccess = true;
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_UPLOAD_MULTI;
                            msg.obj = fileConsole;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * 调用接口上传文件
     */
    private void uploadSingle(final FileConsole console) {
        HashMap<String,String> paramsMap = new HashMap<String,String>();
        paramsMap.put("encrytype", "AES");
        final FileUploadProtocol protocol = new FileUploadProtocol();
        protocol.setParams(paramsMap);

        ArrayList<File> files = new ArrayList<>();
        FileIcon icon = console.fileIcon; // 默认的fileIcon是单张图片；
        // With no single icon, the first batch icon is sent; if neither exists, no files are set
        // on the protocol.
        if(icon == null) { // 图片如果是多张插入的
            if(console.fileIcons != null && console.fileIcons.size() > 0) {
                icon = console.fileIcons.get(0);
                files.add(icon.file);
                protocol.setFiles(files);
            }
        }else {
            files.add(icon.file);
            protocol.setFiles(files);
        }

        protocol.setResponseClass(UploadFileResponse.class);
        protocol.setUrl(ApiConfig.getConfig().uploadUrl);

        TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException ex, Bundle bundle) {
                // Status 1 means the request succeeded; any other status calls onFailure and
                // toasts the exception message.
                if(status == 1) {
                    UploadFileResponse response = (UploadFileResponse)protocol.getResponse();
                    boolean getFullUrl = false;
                    if(response != null) {
                        if(response.data != null && (! TextUtils.isEmpty(response.data.fullurl))) {
                            // The flag is set before decrypting, so onFailure fires only when the
                            // response, its data or fullurl is missing; a decryption failure or
                            // empty result posts nothing.
                            getFullUrl = true;
                            String decodeUrl = "";
                            try {
                                decodeUrl = AesCrypto.getInstance().decrypt(response.data.fullurl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if(! TextUtils.isEmpty(decodeUrl)) {
                                console.url = decodeUrl;
                                Message msg = handler.obtainMessage();
                                msg.what = MSG_SINGLE_UPLOAD_DONE;
                                msg.obj = console;
                                // The listener is called from the handler, not here, so onSuccess
                                // runs on the handler's thread.
                                handler.sendMessage(msg);
                            }
                        }
                    }
                    if(!getFullUrl) {
                        console.lintener.onFailure();
                    }
                }else {
                    console.lintener.onFailure();
                    String msg = ex.getMessage();
                    ToastUtils.showToast(AppContext.context.getApplicationContext(), msg);
                }
            }
        });
    }

    /***
     * 上传多张图片
     */
    private void uploadMultiple(final FileConsole console) {
        HashMap<String,String> paramsMap = new HashMap<String,String>();
        paramsMap.put("encrytype", "AES");
        final FileUploadProtocol protocol = new FileUploadProtocol();
        protocol.setParams(paramsMap);
        // With null or empty fileIcons the request is started with no files set.
        if(console.fileIcons != null && console.fileIcons.size() > 0) {
            ArrayList<File> files = new ArrayList<>();
            for(int i =0;i<console.fileIcons.size();i++) {
                files.add(console.fileIcons.get(i).file);
            }
            protocol.setFiles(files);
        }

        protocol.setResponseClass(UploadFileResponse.class);
        protocol.setUrl(ApiConfig.getConfig().uploadUrl);

        TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException ex, Bundle bundle) {
                if(status == 1) {
                    UploadFileResponse response = (UploadFileResponse)protocol.getResponse();
                    boolean getFullUrl = false;
                    if(response != null) {
                        if(response.data != null && (! TextUtils.isEmpty(response.data.fullurl))) {
                            getFullUrl = true;
                            String decodeUrl = "";
                            try {
                                decodeUrl = AesCrypto.getInstance().decrypt(response.data.fullurl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if(! TextUtils.isEmpty(decodeUrl)) {
                                console.url = decodeUrl;
                                Message msg = handler.obtainMessage();
                                msg.what = MSG_MULTI_UPLOAD_DONE;
                                msg.obj = console;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                    // As in uploadSingle, onFailure here means no fullurl came back; a count
                    // mismatch is only caught later in the handler.
                    if(!getFullUrl) {
                        console.lintener.onFailure();
                    }
                }else {
                    console.lintener.onFailure();
                    String msg = ex.getMessage();
                    ToastUtils.showToast(AppContext.context.getApplicationContext(), msg);
                }
            }
        });
    }
}
