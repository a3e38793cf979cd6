// Stand-in for the NIM SDK's com.netease.nimlib.sdk.Observer: the callback the app registers with the stand-in's observe services.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
