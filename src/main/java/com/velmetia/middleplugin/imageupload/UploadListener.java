/*
 * Receives upload results: one URL, a list for batches, or a failure.
 */
package com.velmetia.middleplugin.imageupload;

import java.util.ArrayList;

/**
 * def
 *          上传图片后返回结果通知，可以是单张成功或者多张成功
 */
public interface UploadListener {
    void onSuccess(String url);
    void onFailure();
    void onMultiSuccess(ArrayList<String> urls);
}
