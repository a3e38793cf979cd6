// Stand-in for the Easemob conference manager (EMClient.conferenceManager(); not served): keeps the
// local preview surface and the subscribed streams' surfaces in memory. No media flows.
package com.hyphenate.chat;

import android.view.SurfaceView;

import com.hyphenate.EMValueCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Subscribing always succeeds at once and nothing is drawn on the given surfaces, unlike the
 * Easemob SDK, which renders each subscribed stream's video into them.
 */
public class EMConferenceManager {

    private SurfaceView localSurfaceView;
    private final Map<String, SurfaceView> subscribed = new HashMap<String, SurfaceView>();

    EMConferenceManager() {
    }

    public synchronized void setLocalSurfaceView(SurfaceView surfaceView) {
        this.localSurfaceView = surfaceView;
    }

    public void subscribe(EMConferenceStream stream, SurfaceView surfaceView, EMValueCallBack<String> callBack) {
        synchronized (this) {
            subscribed.put(stream.getStreamId(), surfaceView);
        }
        if (callBack != null) {
            callBack.onSuccess(stream.getStreamId());
        }
    }

    public void unsubscribe(EMConferenceStream stream, EMValueCallBack<String> callBack) {
        boolean removed;
        synchronized (this) {
            removed = subscribed.containsKey(stream.getStreamId());
            subscribed.remove(stream.getStreamId());
        }
        if (callBack == null) {
            return;
        }
        if (removed) {
            callBack.onSuccess(stream.getStreamId());
        } else {
            callBack.onError(1, "stream " + stream.getStreamId() + " is not subscribed");
        }
    }
}
