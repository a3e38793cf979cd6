/*
 * Callback pair that dialogs use to report confirmation or cancellation.
 */
package com.velmetia.multivideo.callback;

import android.os.Bundle;

public interface DialogCallback {
    /**
     * 确认操作的回调函数
     */
    void onResult(Bundle response);

    /**
     * 取消操作
     */
    void cancel();
}
