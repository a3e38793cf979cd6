/*
 * Watches for frozen camera output. onFrame counts frames, and a handler tick every 2000 ms logs
 * the rate, resets the count and reports an error once frames stop.
 */
package com.netease.nrtc.video.capture.camerax;

import android.os.Handler;
import android.os.Looper;

import com.netease.nrtc.video.capture.BaseCapturer;
import com.netease.yunxin.base.trace.Trace;

class CameraMonitor {

    private final BaseCapturer.CapturerListener listener;
    private int frameCount, freezeCount, tickCount;

    private Handler handler;

    CameraMonitor(BaseCapturer.CapturerListener listener) {
        this.listener = listener;

        frameCount = 0;
        freezeCount = 0;
        tickCount = 0;

        // Ticks run on the creating thread's looper, and checkThread makes onFrame run there too,
        // so the counters need no locking.
        handler = new Handler(Looper.myLooper());
        handler.postDelayed(tickRunnable, 2000);
    }

    private void checkThread() {
        if (!(Thread.currentThread() == handler.getLooper().getThread())) {
            throw new IllegalStateException("Wrong thread");
        }
    }

    void onFrame() {
        checkThread();
        frameCount++;
    }

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Logs on the first tick and every 30th after; 50 frames in one tick log as 25 fps.
            if (tickCount++ % 30 == 0) {
                Trace.i("CameraStatistics_J", "Camera fps: " + Math.round((frameCount * 1000.0f) / 2000) + ".");
            }

            if (frameCount == 0) {
                freezeCount++;
                // Two consecutive empty ticks give 2*2000 >= 4000. The error is sent once and the
                // tick is not reposted; with no listener the monitor keeps ticking.
                if (freezeCount * 2000 >= 4000 && listener != null) {
                    Trace.e("CameraStatistics_J", "Camera freezed.");
                    listener.onError("Camera failure.");
                    return;
                }
            } else {
                freezeCount = 0;
            }
            frameCount = 0;

            handler.postDelayed(this, 2000);
        }
    };

    public void stop() {
        handler.removeCallbacks(tickRunnable);
    }
}
