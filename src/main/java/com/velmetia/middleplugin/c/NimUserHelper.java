/*
 * Wraps NIM SDK profile calls, all of them asynchronous. uploadAvatar sends a JPEG file to NOS
 * storage, and when it gets code 200 and a non-empty URL, it sets the AVATAR field to that URL.
 * updateName and updateUserField wrap a single field in a map for updateUserInfo, which logs the
 * result and passes it on to an optional caller callback.
 */
package com.velmetia.middleplugin.c;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NimUserHelper {
    /**
     * Log tag for every message in this class, assigned once in the static initializer.
     */
    private static final String TAG;

    static {
        TAG = "d";
    }

    public static void updateUserField(UserInfoFieldEnum field, Object value, final RequestCallbackWrapper<Void> callback) {
        // Capacity 1 because the map only ever holds the one field being updated.
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
        fields.put(field, value);
        updateUserInfo(fields, callback);
    }

    private static void updateUserInfo(final Map<UserInfoFieldEnum, Object> fields, final RequestCallbackWrapper<Void> callback) {
        NIMClient.getService(UserService.class).updateUserInfo(fields)
                .setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        // Code 200 means success. A failure code with a null exception is not
                        // logged, but it is still passed on to the callback below.
                        if (code == 200) {
                            Log.i(TAG, "update userInfo success, update fields count=" + fields.size());
                        } else if (exception != null) {
                            Log.i(TAG, "设置失败");
                        }

                        // The callback is optional; updateName and the avatar flow both pass null.
                        if (callback != null) {
                            callback.onResult(code, result, exception);
                        }
                    }
                });
    }

    // 上传头像完成后，更新资料
    public static void uploadAvatar(File file) {
        // The MIME type matches the JPEG that AvatarDownloader writes.
        NIMClient.getService(NosService.class).upload(file, "image/jpeg")
                .setCallback(new RequestCallbackWrapper<String>() {
                    @Override
                    public void onResult(int code, String url, Throwable exception) {
                        // A 200 code with an empty URL counts as a failure, so the profile is not
                        // updated.
                        if (code == 200 && !TextUtils.isEmpty(url)) {
                            Log.e(TAG, "upload avatar success, url =" + url);
                            // With a null callback, the outcome of the profile update shows up
                            // only in this class's log.
                            updateUserField(UserInfoFieldEnum.AVATAR, url, null);
                        } else {
                            Log.e(TAG, "upload avatar fail, code =" + code);
                        }
                    }
                });
    }

    public static void updateName(String name) {
        updateUserField(UserInfoFieldEnum.Name, name, null);
    }
}
