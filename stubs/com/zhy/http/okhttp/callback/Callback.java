// Stand-in for com.zhy.http.okhttp.callback.Callback (the OkHttpUtils library, not served): turns
// the response into a result (in the background) and receives progress, result or error (on the
// main thread).
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);

    /** progress 为 0 到 1 的比例，total 为总字节数（未知时为 -1） */
    public void inProgress(float progress, long total) {
    }
}
