/*
 * Receives an upload's outcome: one URL, all URLs, or failure.
 */
package com.velmetia.multivideo.imageupload;

import java.util.ArrayList;

public interface UploadListener {
    void onFailure();

    void onSuccess(String url);

    void onAllSuccess(ArrayList<String> urls);
}
