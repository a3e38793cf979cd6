package com.fentavik.callback;

import android.os.Bundle;

/**
 * 对话框等的结果回调：确定时 onResult 带回结果，取消时 cancel
 */
public interface ResultCallback {

    void onResult(Bundle bundle);

    void cancel();
}
