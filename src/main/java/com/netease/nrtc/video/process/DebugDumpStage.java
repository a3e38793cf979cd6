/*
 * Rotates the frame's buffer by the info's frame rotation and returns a new frame with that
 * buffer, the input's rotation value and its timestamp, dumping the buffer before and after. When
 * dual mirroring is active and the info holds a mirror frame, that frame's buffer is rotated the
 * same way. The rotated copy then replaces it on the info, with its own dumps.
 */
package com.netease.nrtc.video.process;

import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.channel.FrameDumper;

public class DebugDumpStage extends FrameStage {
  private final FrameDumper debugDumper;

  public DebugDumpStage(FrameDumper dumper) {
    debugDumper = dumper;
  }

  /**
   * The tag is built from the input buffer's format, so the after-rotate dumps also carry the
   * input's format in their name.
   */
  private static String buildDumpTag(VideoFrame.Buffer buffer) {
    return "UnitLast_Format_" + buffer.getFormat() + "_";
  }

  @Override
  VideoFrame process(FrameInfo info, VideoFrame frame) {
    // Each dump is written twice, once with rotation 0 and once with the frame's own rotation
    // value.
    this.debugDumper.dump(buildDumpTag(frame.getBuffer()) + "Before_Rotate", info, frame.getBuffer(), 0);
    this.debugDumper.dump(buildDumpTag(frame.getBuffer()) + "Before_Rotate", info, frame.getBuffer(), frame.getRotation());
    int rotation = info.getFrameRotation();
    VideoFrame.Buffer rotatedBuffer = frame.getBuffer().rotate(rotation);
    this.debugDumper.dump(buildDumpTag(frame.getBuffer()) + "After_Rotate_" + rotation, info, rotatedBuffer, 0);
    this.debugDumper.dump(buildDumpTag(frame.getBuffer()) + "After_Rotate_" + rotation, info, rotatedBuffer, frame.getRotation());
    boolean hasMirror = info.isDualMirrorX() || info.isDualMirrorY();
    VideoFrame mirrorFrame = info.getMirrorFrame();
    if (hasMirror && mirrorFrame != null) {
      this.debugDumper.dump(buildDumpTag(frame.getBuffer()) + "Mirror_Before_Rotate", info, mirrorFrame.getBuffer(), 0);
      this.debugDumper.dump(buildDumpTag(frame.getBuffer()) + "Mirror_Before_Rotate", info, mirrorFrame.getBuffer(), frame.getRotation());
      VideoFrame.Buffer mirrorRotatedBuffer = mirrorFrame.getBuffer().rotate(rotation);
      // The new mirror frame is built before setMirrorFrame releases the previous one, so its
      // rotation and timestamp are read while it is still held.
      info.setMirrorFrame(new VideoFrame(mirrorRotatedBuffer, mirrorFrame.getRotation(), mirrorFrame.getTimestampMs()));
      this.debugDumper.dump(buildDumpTag(frame.getBuffer()) + "Mirror_After_Rotate_" + rotation, info, mirrorRotatedBuffer, 0);
      this.debugDumper.dump(buildDumpTag(frame.getBuffer()) + "Mirror_After_Rotate_" + rotation, info, mirrorRotatedBuffer, frame.getRotation());
    }

    return new VideoFrame(rotatedBuffer, frame.getRotation(), frame.getTimestampMs());
  }

  @Override
  void release() {
  }
}
