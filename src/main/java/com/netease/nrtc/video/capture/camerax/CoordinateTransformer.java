/*
 * Maps touch points on the screen to rectangles in the camera sensor's active-array coordinates,
 * for use as Camera2 focus and metering areas. The constructor reads the lens facing, sensor
 * orientation and active array from the camera characteristics, and builds one matrix from the
 * display rectangle to the sensor rectangle. getFocusRect turns a tap point into a square clamped
 * to the display, and mapToRect sends such a rectangle through the matrix into integer sensor
 * coordinates.
 */
package com.netease.nrtc.video.capture.camerax;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;

import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.yunxin.base.trace.Trace;

/**
 * 用于计算Camera2自动对焦相关区域
 */
public class CoordinateTransformer {

    private Matrix transformMatrix;
    private RectF sensorRect;
    /**
     * Side length of the focus square in display pixels; getFocusRect halves it with integer
     * division.
     */
    private int focusAreaSize = 200;
    private Rect previewRect;

    public CoordinateTransformer(CameraCharacteristics characteristics, Context context) {
        if (context == null) {
            Trace.e("CoordinateTransformer", "context is null");
            // Returns with previewRect, sensorRect and the matrix left unset.
            return;
        }
        //初始化PreviewRect
        previewRect = VideoUtils.getDisplaySize(context);
        RectF previewRectF = toRectF(previewRect);
        // An empty display rect is only logged, and construction continues.
        if (isEmpty(previewRectF)) {
            Trace.e("CoordinateTransformer", "previewRect is null");
        }

        boolean mirror;
        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        // Front-facing lenses are mirrored horizontally.
        if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
            mirror = true;
        } else {
            mirror = false;
        }
        Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        int CameraSysDisplayOrientation;
        if (orientation == null) {
            // A missing sensor orientation is taken as 90 degrees.
            CameraSysDisplayOrientation = 90;
        } else {
            CameraSysDisplayOrientation = orientation;
        }

        Rect activeRect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        sensorRect = new RectF(activeRect);

        transformMatrix = buildTransformMatrix(mirror, CameraSysDisplayOrientation, previewRectF);
    }

    //构建Matrix
    private Matrix buildTransformMatrix(boolean mirror, int sysOrientation, RectF previewRect) {
        Matrix matrix = new Matrix();
        // Mirrors first, then rotates back by the sensor orientation so that the display axes line
        // up with the sensor axes.
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(-sysOrientation);
        // Transforms the local rect in place; for example, 0,0,1080,1920 rotated by -90 degrees
        // spans 1920 wide and 1080 tall.
        matrix.mapRect(previewRect);

        Matrix sensorToPreview = new Matrix();
        // FILL scales each axis separately, so the whole rotated display covers the whole active
        // array.
        if (!sensorToPreview.setRectToRect(previewRect, sensorRect, Matrix.ScaleToFit.FILL)) {
            Trace.e("CoordinateTransformer", "setRectToRect failed");
        }
        // The combined matrix applies mirror and rotation first, then the fit onto the sensor.
        matrix.setConcat(sensorToPreview, matrix);

        return matrix;
    }

    private RectF toRectF(Rect r) {
        return new RectF(r);
    }

    private Rect toRect(RectF rectF) {
        Rect rect = new Rect();
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
        return rect;
    }

    private boolean isEmpty(RectF rectF) {
        return rectF.width() == 0 || rectF.height() == 0;
    }

    public float clamp(float x, float min, float max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * 将坐标映射至Sensor相关rect,例如将正在预览的rect映射至Sensor可用于预览的rect
     */
    public Rect mapToRect(RectF r) {
        RectF meteringRectF = new RectF();
        // Maps the bounding box of r, then rounds each edge to the nearest integer.
        transformMatrix.mapRect(meteringRectF, r);
        return toRect(meteringRectF);
    }


    /**
     * 以(x,y)为中心，边长为focusAreaSize的方形区域，且处于预览界面大小
     */
    public RectF getFocusRect(float x, float y) {
        // With display 0,0,1080,1920 and size 200, a tap at (50,50) gives left=clamp(-50,0,980)=0,
        // top 0, right 150 and bottom 150, so a square near an edge shrinks rather than shifts.
        float focusLeft = clamp(x - focusAreaSize / 2, previewRect.left,
                previewRect.right - focusAreaSize / 2);
        float focusTop = clamp(y - focusAreaSize / 2, previewRect.top,
                previewRect.bottom - focusAreaSize / 2);
        float focusRight = clamp(x + focusAreaSize / 2, previewRect.left, previewRect.right);
        float focusBottom = clamp(y + focusAreaSize / 2, previewRect.top, previewRect.bottom);
        return new RectF(focusLeft, focusTop, focusRight, focusBottom);
    }

    public void setFocusAreaSize(int focusAreaSize) {
        this.focusAreaSize = focusAreaSize;
    }
}
