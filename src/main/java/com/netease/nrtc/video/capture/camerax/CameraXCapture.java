/*
 * Wraps one Camera1 or Camera2 capturer, forwards each control call to it, and recovers when a
 * start fails. initialize stores the context, texture helper and observer and attaches
 * captureCallback to the delegate. startCapture then arms a main-thread timeout. On success the
 * callback cancels the timeout; on failure it picks a fallback type or texture mode and posts
 * switchRunnable, which replaces the delegate, reinitializes it with the stored objects and posts
 * startRunnable to restart with the saved format. The initialized and started flags enforce the
 * order initialize, startCapture, stopCapture, and are cleared on failure, switch and stop.
 */
package com.netease.nrtc.video.capture.camerax;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.netease.nrtc.config.DeviceConfig;
import com.netease.nrtc.config.DeviceConfigKeys;
import com.netease.nrtc.sdk.video.CameraVideoCapturer;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.video.capture.AbstractCameraCapturer;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;
import com.netease.yunxin.base.trace.Trace;

import java.util.concurrent.atomic.AtomicBoolean;

public class CameraXCapture extends AbstractCameraCapturer {
    private static final String TAG = "CameraXCapture";
    /**
     * If no success or failure callback arrives this long after startCapture, timeoutRunnable
     * reports an error.
     */
    private final int openTimeoutMs = 4000;
    /**
     * Together with restartDelayMs this means a recovery waits at least 1500 ms before
     * startCapture runs again: 500 ms before the switch, then 1000 ms before the restart.
     */
    private final int retryDelayMs = 500;
    private final int restartDelayMs = 1000;
    /**
     * This is the retry budget per API; onFailure resets retryCount to 1 when it falls back to
     * Camera1, so Camera1 gets its own single retry.
     */
    private final int maxRetries = 1;
    /**
     * Set by initialize and cleared by failure, switch and stopCapture; startCapture throws while
     * it is false.
     */
    private final AtomicBoolean initialized = new AtomicBoolean();
    private final AtomicBoolean started = new AtomicBoolean();
    /**
     * The context, helper and observer are kept so that switchCapturer can initialize a
     * replacement delegate with the same objects.
     */
    private Context context;
    private IVideoCapturer.VideoCapturerObserver videoCapturerObserver;
    private SurfaceTextureHelper surfaceTextureHelper;
    /**
     * camera capture剩余重试次数
     */
    private int retryCount;
    private CameraVideoCapturer capturer;
    private boolean isTexture;
    private CaptureConfig currentConfig;
    private IVideoCapturer.Type fallbackType;
    private int captureWidth;
    private int captureHeight;
    private int captureFramerate;
    private IVideoCapturer.Type currentType;
    /**
     * Bound to the main looper, so the timeout, switch and restart runnables all run on the main
     * thread.
     */
    private Handler mainHandler;
    /**
     * Posted by startCapture; it only reports through errorHandler and neither stops nor switches
     * the delegate.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Trace.e(TAG, "Notice this device!!! It takes " + openTimeoutMs + " to open " + currentType);
            if (errorHandler != null) {
                errorHandler.onError("Camera failed to start within timeout !!!");
            }
        }
    };

    private final Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            switchCapturer(currentType, fallbackType, isTexture);
        }
    };

    private final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            // Replays the stored format after switchCapturer has cleared started and initialized
            // the new delegate, so the guards in startCapture pass.
            startCapture(captureWidth, captureHeight, captureFramerate);
        }
    };
    /**
     * 采集器创建成功/失败的回调
     */
    AbstractCameraCapturer.CaptureCallback captureCallback = new CaptureCallback() {
        @Override
        public void onSuccess() {
            Trace.i(TAG, "createCapture:  " + currentType + " Done ! isTexture: " + isTexture);
            started.set(true);
            // The delegate is running, so the pending timeout and any queued restart are dropped.
            mainHandler.removeCallbacks(timeoutRunnable);
            mainHandler.removeCallbacks(startRunnable);
        }

        @Override
        public void onFailure(FailureType failureType, String errorMsg) {
            Trace.i(TAG, "onFailure type: " + failureType + " , " + errorMsg);
            initialized.set(false);
            started.set(false);
            mainHandler.removeCallbacks(timeoutRunnable);
            mainHandler.removeCallbacks(startRunnable);
            switch (failureType) {
                case FREEZE:
                case ERROR:
                    // Trace with maxRetries 1 starting on Camera2: the first error retries Camera2
                    // (count 1 to 0), the second falls back to Camera1 and resets the count to 1,
                    // the third retries Camera1 (count to 0), and the fourth gives up without
                    // posting a switch.
                    if (retryCount > 0) {
                        retryCount--;
                        fallbackType = currentType;
                    } else {
                        if (currentType == IVideoCapturer.Type.CAMERA2) {
                            fallbackType = IVideoCapturer.Type.CAMERA1;
                            retryCount = 1;
                        } else {
                            initialized.set(false);
                            started.set(false);
                            Trace.e(TAG, "very bad luck, both Camera1 and Camera2 are failed!!!");
                            return;
                        }
                    }
                    break;

                // Camera2 is unavailable, so this goes straight to Camera1 without spending a
                // retry.
                case NO_CAMERA2:
                    fallbackType = IVideoCapturer.Type.CAMERA1;
                    break;
                case LOW_PERFORMANCE:
                    // Moves from buffer to texture mode once; a further report while already in
                    // texture mode is ignored.
                    if (!isTexture) {
                        isTexture = true;
                    } else {
                        return;
                    }
                    break;
                default:
                    return;
            }
            // The switch is posted instead of run here, so the failing delegate's callback returns
            // before the delegate is stopped.
            mainHandler.postDelayed(switchRunnable, retryDelayMs);
        }
    };

    public CameraXCapture(boolean mirror, IVideoCapturer.Type type, boolean isTexture) {
        super(mirror, isTexture);
        AbstractCameraCapturer capture;
        // Camera2 is used only when the caller asks for it and the device supports it; any other
        // request gets Camera1.
        if (isCamera2Supported() && type == IVideoCapturer.Type.CAMERA2) {
            capture = new Camera2Capturer(mirror, isTexture);
        } else {
            capture = new Camera1Capturer(mirror, isTexture);
        }
        capturer = capture;
        currentType = capturer.getType();
        this.isTexture = isTexture;
        retryCount = maxRetries;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public CameraXCapture(boolean mirror, boolean isTexture) {
        super(mirror, isTexture);
        AbstractCameraCapturer capture;
        // Picks Camera2 whenever isCamera2Supported allows it, otherwise Camera1.
        if (isCamera2Supported()) {
            capture = new Camera2Capturer(mirror, isTexture);
        } else {
            capture = new Camera1Capturer(mirror, isTexture);
        }
        capturer = capture;
        currentType = capturer.getType();
        this.isTexture = isTexture;
        retryCount = maxRetries;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Replaces the delegate with one of toType and schedules a restart. The new delegate is built
     * with the current isTexture field, and texture is written into that field afterwards.
     */
    private void switchCapturer(IVideoCapturer.Type fromType, IVideoCapturer.Type toType, boolean texture) {
        Trace.i(TAG, "switch fromType:  " + fromType + " toType: " + toType);
        if (capturer != null) {
            try {
                // The running config is read before stopping so the replacement restarts at the
                // same size and rate.
                currentConfig = (CaptureConfig) capturer.getCurrentConfig();
                capturer.stopCapture();
                capturer = null;
                // Clearing initialized lets the initialize call below proceed instead of being
                // dropped as a duplicate, and clearing started lets the restart through.
                initialized.set(false);
                started.set(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (currentConfig != null) {
            captureWidth = currentConfig.width;
            captureHeight = currentConfig.height;
            // fpsRange is stored in thousandths of a frame per second, so 30000 becomes 30, the
            // unit that startCapture takes.
            captureFramerate = currentConfig.fpsRange.maxFramerate / 1000;
        }

        AbstractCameraCapturer capture;
        switch (toType) {
            case CAMERA1:
                capture = new Camera1Capturer(mirror, isTexture);
                break;
            case CAMERA2:
                capture = new Camera2Capturer(mirror, isTexture);
                break;
            default:
                capture = new Camera1Capturer(mirror, isTexture);
        }
        capturer = capture;
        // Reattaches captureCallback and the handlers to the new delegate, using the objects
        // stored by the first initialize.
        initialize(context, surfaceTextureHelper, videoCapturerObserver);
        // Removing any queued restart first leaves exactly one startCapture pending after this
        // switch.
        mainHandler.removeCallbacks(startRunnable);
        mainHandler.postDelayed(startRunnable, restartDelayMs);
        currentType = toType;
        isTexture = texture;
    }

    /**
     * Camera2 Available
     */
    private boolean isCamera2Supported() {
        // A stored CAMERA2_DISABLED flag set to true turns Camera2 off; when the key is absent or
        // false, Camera2 is used on API 21 (Lollipop) and above.
        boolean supportC2 = DeviceConfig.contains(DeviceConfigKeys.CAMERA2_DISABLED);
        if (supportC2) {
            supportC2 = DeviceConfig.getBoolean(DeviceConfigKeys.CAMERA2_DISABLED, false);
            return supportC2 ? false : Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        // The format is stored even when there is no delegate, so a restart after a switch uses
        // it.
        captureWidth = width;
        captureHeight = height;
        captureFramerate = framerate;
        if (capturer != null) {
            capturer.changeCaptureFormat(width, height, framerate);
        }
    }

    @Override
    public void dispose() {
        if (capturer != null) {
            capturer.dispose();
        }
    }

    @Override
    public Object getCurrentConfig() {
        // Refreshes the cached config from the delegate; with no delegate it returns the last
        // cached value, which may be null.
        if (capturer != null) {
            currentConfig = (CaptureConfig) capturer.getCurrentConfig();
        }
        return currentConfig;
    }

    @Override
    public int getCurrentZoom() {
        return capturer != null ? capturer.getCurrentZoom() : -1;
    }

    @Override
    public int getMaxZoom() {
        return capturer != null ? capturer.getMaxZoom() : -1;
    }

    @Override
    public String getName() {
        // Appends _TEX or _BUF to the delegate's name, depending on texture mode.
        return capturer != null ? capturer.getName() + (isTexture ? "_TEX" : "_BUF") : null;
    }

    @Override
    public IVideoCapturer.Type getType() {
        return capturer != null ? capturer.getType() : null;
    }

    @Override
    public boolean hasMultipleCameras() {
        return capturer != null ? capturer.hasMultipleCameras() : false;
    }

    @Override
    public void initialize(Context applicationContext, SurfaceTextureHelper textureHelper, IVideoCapturer.VideoCapturerObserver observer) {
        Trace.i(TAG, "initialize  start");
        if (applicationContext == null) {
            throw new RuntimeException("applicationContext is null.");
        }
        // getAndSet turns a second call into a no-op until stopCapture, a failure or a switch
        // clears the flag.
        if (initialized.getAndSet(true)) {
            Trace.w(TAG, "duplicate initialize");
            return;
        }
        context = applicationContext;
        surfaceTextureHelper = textureHelper;
        videoCapturerObserver = observer;
        if (capturer != null) {
            capturer.initialize(context, surfaceTextureHelper, videoCapturerObserver);
            // Only delegates that implement CaptureCallbackHolder get captureCallback, so only
            // their success and failure reports drive recovery.
            if (capturer instanceof AbstractCameraCapturer.CaptureCallbackHolder) {
                if (captureCallback != null) {
                    ((AbstractCameraCapturer.CaptureCallbackHolder) capturer).setCaptureCallback(captureCallback);
                }
            }
            if (capturer instanceof AbstractCameraCapturer) {
                // errorHandler and eventsHandler are inherited from the base class and are passed
                // on when at least one is set.
                if (errorHandler != null || eventsHandler != null) {
                    ((AbstractCameraCapturer) capturer).setHandlers(errorHandler, eventsHandler);
                }
            }
        }
        Trace.i(TAG, "initialize  end");
    }

    @Override
    public int setFlash(boolean flashMode) {
        return capturer != null ? capturer.setFlash(flashMode) : -1;
    }

    @Override
    public void setFocusAreas(float x, float y) {
        if (capturer != null) {
            capturer.setFocusAreas(x, y);
        }
    }

    @Override
    public void setMeteringAreas(float x, float y) {
        if (capturer != null) {
            capturer.setMeteringAreas(x, y);
        }
    }

    @Override
    public void setZoom(int value) {
        if (capturer != null) {
            capturer.setZoom(value);
        }
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        Trace.i(TAG, "startCapture start");
        if (!initialized.get()) {
            throw new IllegalStateException("startCapture called in uninitialized state");
        }
        // getAndSet marks the capturer as started before the delegate runs, so a second call
        // returns early.
        if (started.getAndSet(true)) {
            Trace.w(TAG, "Camera has already been started,pls stop camera before start camera again");
            return;
        }

        // Armed before the delegate starts; onSuccess, onFailure or stopCapture cancels it,
        // otherwise errorHandler is told after 4000 ms.
        mainHandler.postDelayed(timeoutRunnable, openTimeoutMs);
        captureWidth = width;
        captureHeight = height;
        captureFramerate = framerate;
        if (capturer != null) {
            capturer.startCapture(width, height, framerate);
            currentConfig = (CaptureConfig) capturer.getCurrentConfig();
        }
        Trace.i(TAG, "startCapture end");
    }

    @Override
    public void stopCapture() throws InterruptedException {
        // Removes the pending timeout, switch and restart so none can fire after a stop.
        mainHandler.removeCallbacks(timeoutRunnable);
        mainHandler.removeCallbacks(switchRunnable);
        mainHandler.removeCallbacks(startRunnable);
        if (capturer != null) {
            capturer.stopCapture();
        }
        // Both flags are reset, so initialize must run again before the next startCapture.
        initialized.set(false);
        started.set(false);
    }

    @Override
    public int switchCamera() {
        // Calls the current delegate's switchCamera, which is separate from switchCapturer, the
        // method that replaces the delegate.
        return capturer != null ? capturer.switchCamera() : -1;
    }
}
