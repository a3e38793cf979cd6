// Stand-in for the NIM SDK's com.netease.nimlib.sdk.RequestCallback: result of an asynchronous call of the stand-in.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
