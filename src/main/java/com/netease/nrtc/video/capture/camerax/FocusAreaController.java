/*
 * Turns a touch point in screen pixels into a camera1 focus or metering area in the driver's
 * -1000..1000 space and applies it. setCamera must come first, since applyFocus returns early
 * without a camera. A focus request starts autofocus, and onAutoFocus reports the last pixel
 * rectangle and restores continuous-video focus where supported. release clears the camera,
 * context and callbacks, so later requests do nothing.
 */
package com.netease.nrtc.video.capture.camerax;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import com.netease.nrtc.video.capture.BaseCapturer;
import com.netease.yunxin.base.trace.Trace;

import java.util.ArrayList;
import java.util.List;

public class FocusAreaController {

    private String tag = "AreaFocus";
    private Camera camera;
    /**
     * Pixel-space square around the last touch, set by computeFocusRect and reported by
     * onAutoFocus on success.
     */
    private Rect focusRect;
    private Context context;
    private BaseCapturer.FocusCallback listener;
    private Camera.AutoFocusCallback autoFocusCallback;

    FocusAreaController(Context context) {
        this.context = context;
        autoFocusCallback = this::onAutoFocus;
    }

    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * areaSize is the square's side in camera units, while the pixel square uses focusAreaSize / 2
     * in integer division. The touch is normalized against the default display and mapped per
     * rotation. At ROTATION_0 on a 1080x1920 display with size 100, touch (540, 960) maps to (0,
     * 0) and gives (-50, -50, 50, 50). Touch (1080, 960) gives top 950 and bottom clamped from
     * 1050 to 1000. Returns null without a context.
     */
    private Rect computeFocusRect(float x, float y, float coefficient, int focusAreaSize) {
        if (context == null) {
            return null;
        }
        int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();
        int displayRotation = getDisplayRotation();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth() - 0;
        int height = wm.getDefaultDisplay().getHeight() - 0;
        float focusHalf = focusAreaSize / 2;
        float areaLeft = x - focusHalf;
        float areaTop = y - focusHalf;
        float areaRight = x + focusHalf;
        float areaBottom = y + focusHalf;
        focusRect = new Rect(Math.round(areaLeft), Math.round(areaTop), Math.round(areaRight), Math.round(areaBottom));
        int focusCenterX = 0;
        int focusCenterY = 0;
        switch (displayRotation) {
            case Surface.ROTATION_0:
                focusCenterX = (int) ((x / width) * 2000f - 1000f);
                focusCenterY = (int) ((y / height) * 2000f - 1000f);
                break;
            case Surface.ROTATION_90:
                focusCenterX = (int) (-x / width * 2000f + 1000f);
                focusCenterY = (int) (-y / height * 2000f + 1000f);
                break;
            case Surface.ROTATION_180:
                focusCenterX = (int) ((x / width) * 2000f - 1000f);
                focusCenterY = (int) ((y / height) * 2000f - 1000f);
                break;
            case Surface.ROTATION_270:
                focusCenterX = (int) (-x / width * 2000f + 1000f);
                focusCenterY = (int) ((y / height) * 2000f - 1000f);
                break;
            default:
                break;
        }
        // The camera area is laid out with the screen axes swapped
        int centerLeft = focusCenterY - areaSize / 2;
        int centerTop = focusCenterX - areaSize / 2;
        // Left and top are clamped first, then right and bottom are derived and clamped
        // separately, so an area at an edge shrinks rather than shifts.
        centerLeft = clamp(centerLeft, -1000, 1000);
        centerTop = clamp(centerTop, -1000, 1000);
        float mCenterRight = centerLeft + areaSize;
        if (mCenterRight > 1000) {
            mCenterRight = 1000;
        } else if (mCenterRight < -1000) {
            mCenterRight = -1000;
        }
        float mCenterBottom = centerTop + areaSize;
        if (mCenterBottom > 1000) {
            mCenterBottom = 1000;
        } else if (mCenterBottom < -1000) {
            mCenterBottom = -1000;
        }
        final RectF rectF = new RectF(centerLeft, centerTop, mCenterRight, mCenterBottom);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right),
                Math.round(rectF.bottom));
    }

    /**
     * Reports focusRect on success and null on failure. It then cancels autofocus and clears the
     * callback before switching to continuous-video focus when the device lists it. Failures here
     * are only logged.
     */
    private void onAutoFocus(boolean success, Camera camera) {
        Trace.i(tag, "Camera AreaFocus success:" + success + " Rect: " + focusRect);

        if (listener != null) {
            listener.onFocusResult(success ? focusRect : null);
        }

        try {
            camera.cancelAutoFocus();
            camera.autoFocus(null);

            Camera.Parameters parameters = camera.getParameters();
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                Trace.i(tag, "set focus mode continuous-video");
            }
            this.camera.setParameters(parameters);
        } catch (Exception e) {
            Trace.e(tag, "Camera AreaFocus reset FOCUS_MODE_CONTINUOUS_VIDEO failed:" + e.getMessage());
        }
    }

    /**
     * Falls back to ROTATION_0 once release has cleared the context.
     */
    private int getDisplayRotation() {
        if (context == null) {
            return Surface.ROTATION_0;
        }
        int displayRotation = Surface.ROTATION_0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayRotation = wm.getDefaultDisplay().getRotation();
        return displayRotation;
    }

    void release() {
        context = null;
        camera = null;
        autoFocusCallback = null;
        listener = null;
    }

    /**
     * The metering rectangle is computed first on both paths, which also refreshes focusRect. The
     * focus path cancels any running autofocus, sets AUTO mode and one area of weight 1000. It
     * returns with nothing applied when the device supports no focus areas. The metering path sets
     * only a metering area, and only if one is supported. focusRadius is used as the full side of
     * the square.
     */
    void applyFocus(float x, float y, int focusRadius, boolean isMetering) {
        if (camera == null || autoFocusCallback == null) {
            return;
        }
        try {
            int maxNumFocusAreas;
            int maxNumMeteringAreas;
            Rect meteringRect = computeFocusRect(x, y, 1, focusRadius);

            Camera.Parameters parameters = camera.getParameters();
            if (!isMetering) {
                camera.cancelAutoFocus();
                Rect focusRect = computeFocusRect(x, y, 1, focusRadius);
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                maxNumFocusAreas = parameters.getMaxNumFocusAreas();
                if (maxNumFocusAreas <= 0) {
                    return;
                }
                final List<Camera.Area> focusAreaList = new ArrayList<Camera.Area>();
                Camera.Area focusArea = new Camera.Area(focusRect, 1000);
                focusAreaList.add(focusArea);
                parameters.setFocusAreas(focusAreaList);
            }
            maxNumMeteringAreas = parameters.getMaxNumMeteringAreas();
            if (maxNumMeteringAreas > 0 && isMetering) {
                final List<Camera.Area> meteringAreaList = new ArrayList<Camera.Area>();
                Camera.Area meteringArea = new Camera.Area(meteringRect, 1000);
                meteringAreaList.add(meteringArea);
                parameters.setMeteringAreas(meteringAreaList);
            }
            // A rejected parameter set is logged and does not stop the autofocus call below.
            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                Trace.e(tag, "focusArea failed: " + e.getMessage());
            }
            if (!isMetering) {
                camera.autoFocus(autoFocusCallback);
            }
        } catch (Exception e1) {
            Trace.w(tag, "Camera AreaFocus failed:" + e1.getMessage());
        }
    }

    void setCamera(Camera camera) {
        this.camera = camera;
    }
}
