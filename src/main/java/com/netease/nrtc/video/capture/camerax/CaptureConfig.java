/*
 * Holds one capture format: its size, an fps range in thousandths of a frame per second, and the
 * camera API name, from which the pixel format follows. The frame size in bytes is computed on
 * first request and cached. Equality compares size, range and API name.
 */
package com.netease.nrtc.video.capture.camerax;

import android.graphics.ImageFormat;

public class CaptureConfig {
    public final String apiName;
    public final int width;
    public final int height;
    public final FpsRange fpsRange;
    public final int imageFormat;
    /**
     * Zero means the size is not yet computed; getFrameSize fills it on the first call.
     */
    private int frameSize = 0;

    public CaptureConfig(String apiName, int width, int height, int minFramerate, int maxFramerate) {
        this.width = width;
        this.height = height;
        this.fpsRange = new FpsRange(minFramerate, maxFramerate);
        this.apiName = apiName;
        // Any API name other than exactly "Camera2" gets NV21.
        this.imageFormat = apiName.equals("Camera2") ? ImageFormat.YUV_420_888 : ImageFormat.NV21;
    }

    public CaptureConfig(String apiName, int width, int height, FpsRange fpsRange) {
        this.width = width;
        this.height = height;
        this.fpsRange = fpsRange;
        this.apiName = apiName;
        this.imageFormat = apiName.equals("Camera2") ? ImageFormat.YUV_420_888 : ImageFormat.NV21;
    }

    private static int calculateFrameSize(int width, int height, int imageFormat) {
        if (imageFormat != ImageFormat.NV21 && imageFormat != ImageFormat.YUV_420_888) {
            throw new UnsupportedOperationException("only support NV21 and YUV_420_888,cannot calculate current format size");
        } else {
            // Both supported formats use 12 bits per pixel, so 640x480 gives 640*480*12/8 = 460800
            // bytes.
            return width * height * ImageFormat.getBitsPerPixel(imageFormat) / Byte.SIZE;
        }
    }

    public int getFrameSize() {
        if (frameSize == 0) {
            frameSize = calculateFrameSize(width, height, imageFormat);
        }
        return frameSize;
    }

    public int getImageFormat() {
        return imageFormat;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CaptureConfig)) {
            return false;
        }

        CaptureConfig other = (CaptureConfig) o;
        // imageFormat is left out because it follows from apiName.
        return width == other.width &&
                height == other.height &&
                fpsRange.equals(other.fpsRange) &&
                apiName.equals(other.apiName);
    }

    @Override
    public int hashCode() {
        // Use prime close to 2^16 to avoid collisions for normal values less than 2^16.
        return (width * 65497 + height) * 251 + 1 + fpsRange.hashCode();
    }

    @Override
    public String toString() {
        return width + "x" + height + "@" + fpsRange + "#" + apiName;
    }

    public static class FpsRange {

        /**
         * Values are in thousandths of a frame per second, as the division by 1000 in toString
         * shows.
         */
        public int minFramerate;
        public int maxFramerate;

        public FpsRange(int minFramerate, int maxFramerate) {
            this.minFramerate = minFramerate;
            this.maxFramerate = maxFramerate;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof FpsRange)) {
                return false;
            }

            FpsRange other = (FpsRange) o;
            return minFramerate == other.minFramerate && maxFramerate == other.maxFramerate;
        }

        @Override
        public int hashCode() {
            // Use prime close to 2^16 to avoid collisions for normal values less than 2^16.
            return 1 + 65537 * minFramerate + maxFramerate;
        }

        @Override
        public String toString() {
            // Prints the range in frames per second; for example, 15000 and 30000 give
            // [15.0:30.0].
            return "[" + minFramerate / 1000.0f + ":" + maxFramerate / 1000.0f + "]";
        }
    }
}
