// Stand-in for com.hyphenate.EMValueCallBack (Easemob IM SDK, not served): the result of an
// asynchronous call.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
