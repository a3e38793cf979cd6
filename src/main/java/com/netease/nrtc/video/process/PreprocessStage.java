/*
 * Prepares captured frames by center-cropping, scaling to the info's target size, rotating and
 * optionally mirroring, then returns a frame with rotation 0. The outer stage only forwards to an
 * inner stage that caches the crop and output sizes. It recomputes them when the target size, crop
 * rotation or input dimensions change. Each step's buffer is dumped through the shared dumper.
 */
package com.netease.nrtc.video.process;

import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.base.VideoSize;
import com.netease.nrtc.video.channel.FrameDumper;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Size;

public class PreprocessStage extends FrameStage {
  private final FrameStage cropScale;

  public PreprocessStage(FrameDumper debugDumper) {
    this.cropScale = new CropScaleStage(debugDumper);
  }

  @Override
  VideoFrame process(FrameInfo info, VideoFrame frame) {
    return this.cropScale.process(info, frame);
  }

  @Override
  void release() {
  }

  /**
   * The last* fields key the cache; the crop, offset and output fields hold the values derived
   * from them.
   */
  private static class CropScaleStage extends FrameStage {
    private final FrameDumper debugDumper;
    private VideoSize lastTargetSize;
    private int lastRotation;
    private int lastInputWidth;
    private int lastInputHeight;
    private int cropWidth;
    private int cropHeight;
    private int cropOffsetX;
    private int cropOffsetY;
    private int outputWidth;
    private int outputHeight;

    private CropScaleStage(FrameDumper dumper) {
      this.debugDumper = dumper;
    }

    @Override
    VideoFrame process(FrameInfo info, VideoFrame frame) {
      int inputWidth = frame.getBuffer().getWidth();
      int inputHeight = frame.getBuffer().getHeight();
      int cropW = this.cropWidth;
      int cropH = this.cropHeight;
      int outputW = this.outputWidth;
      int outputH = this.outputHeight;
      // The info must carry a target size, since equals is called on it below.
      VideoSize targetSize = info.getTargetSize();
      int cropRotation = info.getCropRotation();
      // Crop and scale sizes are recomputed only when the request or the input changes.
      if (!targetSize.equals(this.lastTargetSize) || this.lastRotation != cropRotation || this.lastInputWidth != inputWidth || this.lastInputHeight != inputHeight) {
        Size cropSize = VideoUtils.cropSize(inputWidth, inputHeight, cropRotation);
        cropW = cropSize.getWidth();
        cropH = cropSize.getHeight();
        Size outputSize = VideoUtils.scaleSizeWithAlignment(cropW, cropH, targetSize.width, targetSize.height);
        outputW = outputSize.getWidth();
        outputH = outputSize.getHeight();
        Trace.i("UnitPreprocess_", String.format("process video crop scale input (%d x %d) request (%d x %d) -> final (%d x %d)", inputWidth, inputHeight, targetSize.width, targetSize.height, outputW, outputH));
        this.lastTargetSize = targetSize;
        this.lastRotation = cropRotation;
        this.lastInputWidth = inputWidth;
        this.lastInputHeight = inputHeight;
        this.cropWidth = cropW;
        this.cropHeight = cropH;
        this.outputWidth = outputW;
        this.outputHeight = outputH;
        // Offsets center the crop, and the subtraction binds before the shift: a 1280x720 input
        // cropped to 960x720 starts at (160, 0).
        this.cropOffsetX = inputWidth - cropW >> 1;
        this.cropOffsetY = inputHeight - cropH >> 1;
      }

      this.debugDumper.dump("UnitPreprocess_FromCapture", info, frame.getBuffer(), 0);
      this.debugDumper.dump("UnitPreprocess_FromCapture", info, frame.getBuffer(), frame.getRotation());
      // The offsets come from the cache, which the block above keeps in step with the local sizes.
      VideoFrame.Buffer cropped = frame.getBuffer().cropAndScale(this.cropOffsetX, this.cropOffsetY, cropW, cropH, outputW, outputH);
      this.debugDumper.dump("UnitPreprocess_cropped", info, cropped, 0);
      // For effective rotation 90 the transpose adds 270 to give 0 without full mirroring, or 90
      // to give 180 when both axes are mirrored.
      int rotation = (info.getEffectiveRotation() + info.getTransposeAngle()) % 360;
      VideoFrame.Buffer rotated = cropped.rotate(rotation);
      this.debugDumper.dump("UnitPreprocess_rotated_" + rotation, info, rotated, 0);
      boolean mirror = info.isFullyMirrored();
      // Only the second mirror flag is set, taken from isFullyMirrored.
      VideoFrame.Buffer mirrored = rotated.mirror(false, mirror);
      this.debugDumper.dump("UnitPreprocess_mirror_" + mirror, info, mirrored, 0);
      // The intermediate buffers are released once the mirrored one exists; the input frame is
      // left for the caller to release.
      rotated.release();
      cropped.release();
      // Rotation and mirroring are now in the pixels, so the frame carries rotation 0.
      return new VideoFrame(mirrored, 0, frame.getTimestampMs());
    }

    @Override
    void release() {
    }
  }
}
