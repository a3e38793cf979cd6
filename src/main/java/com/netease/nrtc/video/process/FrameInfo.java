/*
 * Holds per-frame capture metadata (camera facing, rotations, mirror flags, filter choices, output
 * format, target size and an optional mirror frame) and derives combined rotations and mirror
 * modes from it. Instances are pooled and reference counted: obtain takes one from the pool with
 * one reference, and each retain must be paired with a release. When the counter fires its
 * callback, the instance is reset and returned to the pool. Stages read these values and write
 * back frame rotation, dual mirroring and the mirror frame as a frame moves through them.
 */
package com.netease.nrtc.video.process;

import com.netease.nrtc.engine.impl.RefCounter;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.base.VideoSize;
import com.netease.yunxin.base.memory.SynchronizedSimplePool;

import java.util.concurrent.atomic.AtomicInteger;

public class FrameInfo {
  /**
   * Gives each pooled instance a distinct id, starting from 1.
   */
  private static final AtomicInteger nextId = new AtomicInteger();
  private static FrameInfoPool pool = new FrameInfoPool(2);
  private final int instanceId;
  private final RefCounter releaseGuard;
  private boolean frontCamera;
  private int orientation;
  private int deviceRotation;
  private int baseRotation;
  private int rotationOffset;
  private boolean mirrorX;
  private boolean mirrorY;
  private int cropRotation;
  private int rotationCompensation;
  private boolean dualMirror;
  private boolean useFormatFilter;
  private boolean useFrameFilter;
  private int outputFormat;
  /**
   * Owned by this info: replacing it or resetting the info releases the previous frame.
   */
  private VideoFrame mirrorFrame;
  private VideoSize targetSize;
  private int frameRotation;

  private FrameInfo(int id) {
    instanceId = id;
    // Resets and returns this instance to the pool once the last reference is released.
    releaseGuard = new RefCounter(() -> this.recycle(), false);
  }

  private void reset() {
    // Clearing through the setter releases any held mirror frame before the instance is reused.
    setMirrorFrame((VideoFrame)null);
    frontCamera = false;
    orientation = 0;
    deviceRotation = 0;
    baseRotation = 0;
    rotationOffset = 0;
    mirrorX = false;
    mirrorY = false;
    cropRotation = 0;
    rotationCompensation = 0;
    dualMirror = false;
    useFormatFilter = false;
    useFrameFilter = false;
    outputFormat = 0;
    frameRotation = 0;
    targetSize = null;
  }

  private void recycle() {
    reset();
    pool.release(this);
  }

  /**
   * The caller owns the reference taken here and must release it when done.
   */
  public static FrameInfo obtain() {
    FrameInfo info = (FrameInfo)pool.acquire();
    info.retain();
    return info;
  }

  public VideoFrame getMirrorFrame() {
    return mirrorFrame;
  }

  public void retain() {
    releaseGuard.retain();
  }

  public void release() {
    releaseGuard.release();
  }

  public void setOrientation(int o) {
    orientation = o;
  }

  public void setMirrorFrame(VideoFrame frame) {
    if (mirrorFrame != null) {
      mirrorFrame.release();
    }

    mirrorFrame = frame;
  }

  public void setTargetSize(VideoSize size) {
    targetSize = size;
  }

  public void setFrontCamera(boolean front) {
    frontCamera = front;
  }

  public void setFrameRotation(int degrees) {
    frameRotation = degrees;
  }

  public void setMirrorX(boolean mirror) {
    mirrorX = mirror;
  }

  public boolean isFrontCamera() {
    return frontCamera;
  }

  public int getOrientation() {
    return orientation;
  }

  public void setBaseRotation(int degrees) {
    baseRotation = degrees;
  }

  public void setMirrorY(boolean mirror) {
    mirrorY = mirror;
  }

  public int getFrameRotation() {
    return frameRotation;
  }

  public void setDeviceRotation(int degrees) {
    deviceRotation = degrees;
  }

  public void setDualMirror(boolean dual) {
    dualMirror = dual;
  }

  /**
   * Returns the rotation that undoes the total: a total of 90 gives 270, and the outer modulo maps
   * a total of 0 to 0 rather than 360.
   */
  public int getInverseRotation() {
    return (360 - this.getTotalRotation()) % 360;
  }

  public void setRotationOffset(int value) {
    rotationOffset = value;
  }

  public void setUseFormatFilter(boolean use) {
    useFormatFilter = use;
  }

  public int getBaseRotation() {
    return baseRotation;
  }

  public void setCropRotation(int degrees) {
    cropRotation = degrees;
  }

  public void setUseFrameFilter(boolean use) {
    useFrameFilter = use;
  }

  public int getDeviceRotation() {
    return deviceRotation;
  }

  public void setRotationCompensation(int degrees) {
    rotationCompensation = degrees;
  }

  public int getRotationOffset() {
    return rotationOffset;
  }

  public void setOutputFormat(int format) {
    outputFormat = format;
  }

  /**
   * For example, device rotation 270 with offset 180 gives 450 % 360 = 90.
   */
  public int getTotalRotation() {
    return (this.getDeviceRotation() + this.getRotationOffset()) % 360;
  }

  /**
   * Front cameras subtract the offset and back cameras add it: base 270 with offset 90 gives 180
   * on the front and 0 on the back. The added 360 keeps the front result non-negative for offsets
   * up to base plus 360.
   */
  public int getEffectiveRotation() {
    return (this.isFrontCamera() ? this.getBaseRotation() + 360 - this.getRotationOffset() : this.getBaseRotation() + this.getRotationOffset()) % 360;
  }

  /**
   * Mirror flags count only on a front camera; on a back camera every mirror predicate below is
   * false.
   */
  public boolean isHorizontallyMirrored() {
    return this.isFrontCamera() && mirrorX;
  }

  public boolean isVerticallyMirrored() {
    return this.isFrontCamera() && mirrorY;
  }

  public boolean isFullyMirrored() {
    return this.isHorizontallyMirrored() && this.isVerticallyMirrored();
  }

  /**
   * True when exactly one axis is mirrored.
   */
  public boolean isExternalMirror() {
    return this.isHorizontallyMirrored() != this.isVerticallyMirrored();
  }

  public boolean isDualMirrorX() {
    return this.isHorizontallyMirrored() && this.isExternalMirror() && dualMirror;
  }

  public boolean isDualMirrorY() {
    return this.isVerticallyMirrored() && this.isExternalMirror() && dualMirror;
  }

  /**
   * Only an effective rotation of 90 or 270 transposes: 90 when both axes are mirrored, otherwise
   * 270; any other rotation gives 0.
   */
  public int getTransposeAngle() {
    return this.getEffectiveRotation() != 90 && this.getEffectiveRotation() != 270 ? 0 : (this.isFullyMirrored() ? 90 : 270);
  }

  public int getCropRotation() {
    return cropRotation;
  }

  public VideoSize getTargetSize() {
    return targetSize;
  }

  public int getRotationCompensation() {
    return rotationCompensation;
  }

  /**
   * Compensation 90 with offset 180 sums to 270, giving a display rotation of 90; the final modulo
   * turns a sum of 0 into 0.
   */
  public int getDisplayRotation() {
    return (360 - (this.getRotationCompensation() + rotationOffset) % 360) % 360;
  }

  /**
   * Single and dual modes split the one-axis case by the dualMirror flag, so for a given axis at
   * most one of them is true.
   */
  public boolean isSingleMirrorX() {
    return this.isHorizontallyMirrored() && this.isExternalMirror() && !dualMirror;
  }

  public boolean isSingleMirrorY() {
    return this.isVerticallyMirrored() && this.isExternalMirror() && !dualMirror;
  }

  public boolean getUseFormatFilter() {
    return useFormatFilter;
  }

  public boolean getUseFrameFilter() {
    return useFrameFilter;
  }

  public int getOutputFormat() {
    return outputFormat;
  }

  private static class FrameInfoPool extends SynchronizedSimplePool {
    FrameInfoPool(int initialSize) {
      super(initialSize);
    }

    public FrameInfo createFrameInfo() {
      return new FrameInfo(FrameInfo.nextId.incrementAndGet());
    }

    @Override
    public Object newInstance() {
      return this.createFrameInfo();
    }
  }
}
