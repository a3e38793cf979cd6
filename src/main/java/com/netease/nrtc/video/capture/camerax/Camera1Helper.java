/*
 * Static helpers over the legacy android.hardware.Camera API: they report the camera count and
 * whether a camera faces the front. They also copy Camera.Size lists and int[] frame-rate pairs
 * into the SDK's own Size and CaptureConfig.FpsRange types.
 */
package com.netease.nrtc.video.capture.camerax;

import android.hardware.Camera;

import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Size;

import java.util.ArrayList;
import java.util.List;

public class Camera1Helper {
    /**
     * 获取系统摄像头的数量
     */
    public static int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    static List<Size> toSizes(List<Camera.Size> list) {
        List<Size> result = new ArrayList<>();
        for (Camera.Size size : list) {
            result.add(new Size(size.width, size.height));
        }
        return result;
    }

    /**
     * An id outside 0..count-1 returns false without querying the camera. If getCameraInfo throws,
     * the error is logged and false is returned, so a failed lookup looks the same to callers as a
     * back camera.
     */
    static public boolean isFrontCamera(int cameraId) {
        if (cameraId < 0 || cameraId >= getNumberOfCameras()) {
            return false;
        }
        boolean frontCamera = false;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, cameraInfo);
            frontCamera = (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        } catch (Exception e) {
            Trace.e("Camera1Helper_J", "getCameraInfo failed on index " +
                    cameraId + " :" + e.getMessage());
        }
        return frontCamera;
    }

    static boolean isFrontCamera(Camera.CameraInfo cameraInfo) {
        return (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Element 0 of each pair becomes the minimum and element 1 the maximum, copied unscaled.
     */
    static List<CaptureConfig.FpsRange> toFpsRanges(List<int[]> list) {
        List<CaptureConfig.FpsRange> result = new ArrayList<>();
        for (int[] p : list) {
            result.add(new CaptureConfig.FpsRange(p[0], p[1]));
        }
        return result;
    }
}
