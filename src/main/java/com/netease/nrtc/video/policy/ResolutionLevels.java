/*
 * Maps between a resolution and one of eleven numbered size levels, each holding a width, a height
 * and a frame rate. The table is built lazily under the class lock on the first getLevelSpec call.
 * resolutionToLevel walks the levels through getLevelSpec to find the closest pixel count.
 */
package com.netease.nrtc.video.policy;

import android.util.SparseArray;

public class ResolutionLevels {
    private static SparseArray<VideoSize> levels;

    // Returns the level whose pixel count is closest to the given resolution
    public static int resolutionToLevel(int i, int i2) {
        int i3 = i * i2;
        int i4 = 4;
        long j = (long) i3;
        // The best distance starts at the pixel count itself, so an area of zero or less never
        // beats it and yields level 4, and ties keep the lower level. For 800x600 (480000), level
        // 8 at 518400 is off by 38400 and wins.
        long j2 = j;
        for (int i5 = 1; i5 <= 11; i5++) {
            VideoSize levelSpec = getLevelSpec(i5);
            long abs = Math.abs(((long) (levelSpec.height * levelSpec.width)) - j);
            if (abs < j2) {
                i4 = i5;
                j2 = abs;
            }
        }
        return i4;
    }

    public static VideoSize getLevelSpec(int i) {
        ensureLevels();
        // Any level outside 1 to 11 is served as level 4, 352x288.
        if (i < 1 || i > 11) {
            i = 4;
        }
        return levels.get(i);
    }

    private static synchronized void ensureLevels() {
        synchronized (ResolutionLevels.class) {
            if (levels == null) {
                levels = new SparseArray<>();
                levels.put(1, new VideoSize(256, 144, 15));
                levels.put(2, new VideoSize(240, 160, 15));
                levels.put(3, new VideoSize(320, 240, 15));
                levels.put(4, new VideoSize(352, 288, 15));
                levels.put(5, new VideoSize(480, 360, 15));
                levels.put(6, new VideoSize(640, 480, 15));
                levels.put(7, new VideoSize(854, 480, 15));
                levels.put(8, new VideoSize(960, 540, 15));
                levels.put(9, new VideoSize(960, 720, 15));
                levels.put(10, new VideoSize(1280, 720, 15));
                levels.put(11, new VideoSize(1920, 1080, 15));
            }
        }
    }
}
