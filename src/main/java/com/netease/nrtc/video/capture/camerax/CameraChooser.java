/*
 * Picks the capture settings closest to a request: the frame-rate range nearest a target fps, and
 * the supported size with the lowest diff score against a target width and height.
 */
package com.netease.nrtc.video.capture.camerax;

import com.netease.nrtc.engine.impl.EngineState;
import com.netease.yunxin.base.utils.Size;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 摄像头选择
 */
public class CameraChooser {

    /**
     * 获取摄像头数量
     *
     * @return 摄像头数量
     */
    public static int getCameraCount() {
        return Camera1Helper.getNumberOfCameras();
    }

    private static abstract class ScoreComparator<T> implements Comparator<T> {
        abstract int score(T info);

        @Override
        public int compare(T o1, T o2) {
            return score(o1) - score(o2);
        }
    }

    /**
     * Ranges are compared in fps*1000 units, each scored by its summed distance from both ends.
     * The strict less-than keeps the earliest of tied ranges. For fps 30, [15000,30000] scores
     * 15000 and [30000,30000] scores 0 and wins. An empty list, or fps 0 (start score 0), returns
     * null.
     */
    public static CaptureConfig.FpsRange selectClosestFpsRange(List<CaptureConfig.FpsRange> supportedFpsRanges, int fps) {
        int fpsInternal = fps * 1000;

        int bestMeasure = fpsInternal * 100;
        CaptureConfig.FpsRange fbFps = null;
        for (CaptureConfig.FpsRange range : supportedFpsRanges) {
            int measure = Math.abs(fpsInternal - range.minFramerate) + Math.abs(fpsInternal - range.maxFramerate);

            if (measure < bestMeasure) {
                bestMeasure = measure;
                fbFps = range;
            }
        }
        return fbFps;
    }

    public static Size selectClosestSize(List<Size> supportedSizes, int width, int height) {
        final Size target = new Size(width, height);

        // Collections.min throws on an empty list.
        return Collections.min(supportedSizes, new ScoreComparator<Size>() {
            @Override
            int score(Size size) {
                return size.diff(target, EngineState.config);
            }
        });
    }
}
