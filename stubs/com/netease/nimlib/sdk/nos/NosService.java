// Stand-in for the NIM SDK's com.netease.nimlib.sdk.nos.NosService (file storage): "uploads" a local file by
// handing back its file:// url, or fails when there is no such file.
package com.netease.nimlib.sdk.nos;

import android.net.Uri;

import com.netease.nimlib.sdk.InvocationFuture;

import java.io.File;

public class NosService {

    NosService() {
    }

    public InvocationFuture<String> upload(File file, String mimeType) {
        if (file == null || !file.isFile()) {
            return InvocationFuture.failure(404);
        }
        return InvocationFuture.success(Uri.fromFile(file).toString());
    }
}
