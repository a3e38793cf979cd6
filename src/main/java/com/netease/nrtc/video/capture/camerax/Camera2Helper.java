/*
 * Static helpers that read camera2 CameraCharacteristics for capture setup. listCameraIds walks
 * the CameraManager ids, fills the shared focal-length map and returns a reduced id list.
 * getPreviewSizes turns the output sizes into the SDK's Size type, and scaleFpsRanges turns
 * frame-rate ranges into FpsRange values. getFrameRateScale picks the multiplier scaleFpsRanges
 * should use, so ranges end up in the same units whatever the device reports.
 */
package com.netease.nrtc.video.capture.camerax;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Range;

import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Camera2Helper {
    /**
     * Keyed by camera id, static and filled as a side effect of listCameraIds; each id ends up
     * holding the last value of its focal-length array.
     */
    static Map<String, Float> focalLengths = new HashMap<>();

    /**
     * Only the first range is checked. Ranges in whole frames per second get a scale of 1000, and
     * ranges whose first upper bound is already at least 1000 get 1. Example: [15, 30] has upper
     * 30 < 1000, so the scale is 1000 and scaleFpsRanges yields 15000..30000. An empty array also
     * gives 1000.
     */
    static int getFrameRateScale(Range<Integer>[] fpsRanges) {
        if (fpsRanges.length == 0) {
            return 1000;
        }

        if (fpsRanges[0].getUpper() < 1000) {
            return 1000;
        }
        return 1;
    }

    static ArrayList<String> listCameraIds(CameraManager cameraManager) {
        ArrayList<String> results = new ArrayList<>();

        int frontCameraCount = 0;
        int backCameraCount = 0;
        int externalCameraCount = 0;

        // Both flags start true and are cleared on first sight, so only the first front id and the
        // first back id are kept, while every external id is added.
        boolean foundFront = true, foundBack = true;

        try {
            String[] cameraIds = cameraManager.getCameraIdList();
            for (String id : cameraIds) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);

                float[] availableFocalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                for (float f : availableFocalLengths) {
                    focalLengths.put(id, f);
                }

                switch (facing) {
                    case CameraCharacteristics.LENS_FACING_FRONT:
                        frontCameraCount++;
                        if (foundFront) {
                            foundFront = false;
                            results.add(id);
                        }
                        break;
                    case CameraCharacteristics.LENS_FACING_BACK:
                        backCameraCount++;
                        if (foundBack) {
                            foundBack = false;
                            results.add(id);
                        }
                        break;
                    case CameraCharacteristics.LENS_FACING_EXTERNAL:
                        externalCameraCount++;
                        results.add(id);
                        break;
                    default:
                        Trace.w("Camera2Helper", "unknown Camera facing: " + facing);
                }
            }
        } catch (SecurityException | CameraAccessException e) {
            e.printStackTrace();
            Trace.e("Camera2Helper", "getCamera characteristics failed");
            // A permission or camera-access failure returns null rather than an empty list.
            return null;
        }

        Trace.i("Camera2Helper", "frontCameraCount: " + frontCameraCount +
                " backCameraCount " +
                backCameraCount + " externalCameraCount " +
                externalCameraCount);
        return results;
    }

    /**
     * On API levels below 22 with a LEGACY hardware level, only sizes with the sensor active
     * array's aspect ratio are kept, compared by cross-multiplying. With a 4000x3000 array,
     * 640x480 gives 1920000 on both sides and is kept; 1280x720 gives 2880000 against 3840000 and
     * is dropped.
     */
    static List<Size> getPreviewSizes(CameraCharacteristics characteristics) {
        final StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        final int infoSupportedHardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        final android.util.Size[] outputSizes = map.getOutputSizes(SurfaceTexture.class);
        final Rect sensorInfoActiveArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        final List<Size> sizes = toSizes(outputSizes);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 && infoSupportedHardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
            List<Size> filteredSize = new ArrayList<Size>();

            for (Size size : sizes) {
                if (sensorInfoActiveArraySize.width() * size.getHeight() == sensorInfoActiveArraySize.height() * size.getWidth()) {
                    filteredSize.add(size);
                }
            }
            return filteredSize;
        } else {
            return sizes;
        }
    }

    static List<CaptureConfig.FpsRange> scaleFpsRanges(Range<Integer>[] fpsRanges, int scale) {
        List<CaptureConfig.FpsRange> results = new ArrayList<>();
        for (Range<Integer> x : fpsRanges) {
            results.add(new CaptureConfig.FpsRange(x.getLower() * scale, x.getUpper() * scale));
        }
        return results;
    }

    static private List<Size> toSizes(android.util.Size[] list) {
        List<Size> result = new ArrayList<>();
        for (android.util.Size size : list) {
            result.add(new Size(size.getWidth(), size.getHeight()));
        }
        return result;
    }
}
