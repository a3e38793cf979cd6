// Stand-in for NIM UIKit's com.netease.nim.uikit.common.util.file.AttachmentStore: local file checks.
package com.netease.nim.uikit.common.util.file;

import android.text.TextUtils;

import java.io.File;

public class AttachmentStore {

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
