/*
 * Wraps a CameraXCapture created lazily on the first startCapture. It uses the camera2 path with
 * hardware capture when VideoCodecPolicy reports hardware encoding for the requested format,
 * otherwise camera1. Calls made before then are ignored or answered with defaults. The context,
 * texture helper and observer from initialize are kept and pushed into the capturer whenever it is
 * created or stopped. Listeners go through two proxies held for the wrapper's lifetime, so
 * setListeners works at any time and the inner capturer always reports through the current
 * delegates.
 */
package com.netease.nrtc.video.capture.camerax;

import android.content.Context;

import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.video.capture.BaseCapturer;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;
import com.netease.nrtc.video.policy.VideoCodecPolicy;

public class CameraPolicyCapturer extends BaseCapturer {
    private final String tag = "CameraPolicyCapturer";

    /**
     * Created once; the inner capturer is handed these proxies instead of the caller's listeners,
     * so changing a delegate needs no re-registration.
     */
    private final CapturerEventProxy eventProxy = new CapturerEventProxy();
    private final CapturerObserverProxy observerProxy = new CapturerObserverProxy();

    private CameraXCapture capturer;
    private Context context;
    private SurfaceTextureHelper textureHelper;
    private IVideoCapturer.VideoCapturerObserver observer;
    private final boolean mirror;

    public CameraPolicyCapturer(boolean mirror) {
        super(mirror, false);
        this.mirror = mirror;
    }

    /**
     * Called from initialize() when a capturer already exists, from startCapture() right after
     * creating one, and from stopCapture(), since a stop clears the capturer's initialized flag.
     * Uses the context, texture helper and observer saved by initialize().
     */
    private void initCapturer() {
        if (capturer == null) {
            return;
        }
        capturer.setListeners(eventProxy, observerProxy);
        capturer.initialize(context, textureHelper, observer);
    }

    @Override
    public final void setListeners(CapturerListener eventListener, CapturerStateListener observerListener) {
        eventProxy.setDelegate(eventListener);
        observerProxy.setDelegate(observerListener);
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        if (capturer == null) {
            return;
        }
        capturer.changeCaptureFormat(width, height, framerate);
    }

    @Override
    public void dispose() {
        if (capturer == null) {
            return;
        }
        capturer.dispose();
        capturer = null;
    }

    @Override
    public Object getCurrentConfig() {
        return capturer == null ? null : capturer.getCurrentConfig();
    }

    @Override
    public int getCurrentZoom() {
        return capturer == null ? 0 : capturer.getCurrentZoom();
    }

    @Override
    public int getMaxZoom() {
        return capturer == null ? 0 : capturer.getMaxZoom();
    }

    @Override
    public String getName() {
        return capturer == null ? "AUTO" : capturer.getName();
    }

    @Override
    public IVideoCapturer.Type getType() {
        return capturer == null ? IVideoCapturer.Type.CAMERA1 : capturer.getType();
    }

    @Override
    public boolean hasMultipleCameras() {
        return capturer == null ? false : capturer
                .hasMultipleCameras();
    }

    @Override
    public void initialize(Context context, SurfaceTextureHelper surfaceTextureHelper, IVideoCapturer.VideoCapturerObserver capturerObserver) {
        this.context = context;
        this.textureHelper = surfaceTextureHelper;
        this.observer = capturerObserver;

        initCapturer();
    }

    @Override
    public int setFlash(boolean on) {
        return capturer == null ? 0 : capturer.setFlash(on);
    }

    @Override
    public void setFocusAreas(float x, float y) {
        if (capturer == null) {
            return;
        }
        capturer.setFocusAreas(x, y);
    }

    @Override
    public void setMeteringAreas(float x, float y) {
        if (capturer == null) {
            return;
        }
        capturer.setMeteringAreas(x, y);
    }

    @Override
    public void setZoom(int zoom) {
        if (capturer == null) {
            return;
        }
        capturer.setZoom(zoom);
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        if (capturer == null) {
            // The format of the first startCapture fixes the camera type until dispose.
            boolean hwCapture = VideoCodecPolicy.isHwEncodeSupported(width, height, framerate);
            capturer = new CameraXCapture(mirror, hwCapture ? IVideoCapturer.Type.CAMERA2 : IVideoCapturer.Type.CAMERA1, hwCapture);

            initCapturer();
        }
        capturer.startCapture(width, height, framerate);
    }

    @Override
    public void stopCapture() throws InterruptedException {
        if (capturer == null) {
            return;
        }
        capturer.stopCapture();
        initCapturer();
    }

    @Override
    public int switchCamera() {
        return capturer == null ? 0 : capturer.switchCamera();
    }

    /**
     * Forwards each CapturerListener event to the current delegate and drops it when none is set.
     */
    private static class CapturerEventProxy implements CapturerListener {
        private CapturerListener delegate;

        @Override
        public void onStart() {
            if (delegate == null) {
                return;
            }
            delegate.onStart();
        }

        public void setDelegate(CapturerListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onWarning(String message) {
            if (delegate == null) {
                return;
            }
            delegate.onWarning(message);
        }

        @Override
        public void onStop() {
            if (delegate == null) {
                return;
            }
            delegate.onStop();
        }

        @Override
        public void onError(String message) {
            if (delegate == null) {
                return;
            }
            delegate.onError(message);
        }

        @Override
        public void onInfo(String message) {
            if (delegate == null) {
                return;
            }
            delegate.onInfo(message);
        }

    }

    /**
     * Same null-tolerant forwarding for the state callbacks.
     */
    private static class CapturerObserverProxy implements CapturerStateListener {
        private CapturerStateListener delegate;

        public void setDelegate(CapturerStateListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onStatus(String tag) {
            if (delegate == null) {
                return;
            }
            delegate.onStatus(tag);
        }

        @Override
        public void onReady(boolean isReady) {
            if (delegate == null) {
                return;
            }
            delegate.onReady(isReady);
        }
    }
}
