/*
 * Runs the provider's video filter on each frame in one of two modes, chosen per frame by flags on
 * the info. The byte path converts the frame to the info's output format and hands a reusable byte
 * frame to the filter. The frame path passes the VideoFrame itself with a parameter block and
 * needs a current EGL context. Either path may rewrite the info's frame rotation, dual-mirror flag
 * and mirror frame from the filter's output. The EGL context is created lazily by the frame path
 * and torn down when filtering stops or the stage is released.
 */
package com.netease.nrtc.video.process;

import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.base.VideoFilter;
import com.netease.nrtc.video.channel.FilterProvider;
import com.netease.nrtc.video.channel.FrameDumper;
import com.netease.nrtc.video.gl.EglBase;
import com.netease.nrtc.video.gl.EglBaseFactory;
import com.netease.yunxin.base.trace.Trace;

public class EglFilterStage extends FrameStage {
  private final FilterProvider filterProvider;
  private final FrameDumper debugLogger;
  /**
   * Created on first frame-path use and made current on the calling thread; null whenever no
   * context is held.
   */
  private EglBase eglCore;
  /**
   * Reused for every byte-path call; the filter reads it and may overwrite its data, size,
   * rotation, format and dualInput fields.
   */
  private com.netease.nrtc.sdk.common.VideoFrame reusableFrame = new com.netease.nrtc.sdk.common.VideoFrame();
  /**
   * filterBuffer and mirrorBuffer are only ever allocated together at the same length, so the
   * filter can write a mirror image of the same size.
   */
  private byte[] filterBuffer;
  private byte[] mirrorBuffer;
  /**
   * Shared by both paths, so the first-frame log line is written once per stage instance.
   */
  private boolean firstFrameReported;

  public EglFilterStage(FilterProvider videoFilterRender, FrameDumper debugger) {
    filterProvider = videoFilterRender;
    debugLogger = debugger;
  }

  /**
   * Returns null for a null info; otherwise copies the two rotations and the two mirror flags that
   * the frame-path filter reads.
   */
  private VideoFilterParameter buildFilterParameter(FrameInfo info) {
    if (info == null) {
      return null;
    } else {
      VideoFilterParameter parameter = new VideoFilterParameter();
      parameter.displayRotation = info.getDisplayRotation();
      parameter.frameRotation = info.getFrameRotation();
      parameter.isExternalMirror = info.isExternalMirror();
      parameter.isInternalMirrored = info.isFullyMirrored();
      return parameter;
    }
  }

  private VideoFrame applyFormatFilter(FrameInfo info, VideoFrame frame, VideoFilter filter) {
    // Buffers whose format is 16 bypass the byte filter and are returned unchanged.
    if (frame.getBuffer().getFormat() == 16) {
      return frame;
    } else {
      // Sizing for a square of the longer side lets the buffer hold the image in either
      // orientation; a 640x480 frame gets room for 640x640 in the output format.
      int size = Math.max(frame.getRotatedWidth(), frame.getRotatedHeight());
      int required = VideoUtils.calcBufferSize(info.getOutputFormat(), size, size);
      if (this.filterBuffer == null || required > this.filterBuffer.length) {
        this.filterBuffer = new byte[required];
        this.mirrorBuffer = new byte[required];
      }

      VideoFrame.Buffer buffer = frame.getBuffer().toFormat(info.getOutputFormat());
      buffer.toBytes(this.filterBuffer);
      this.reusableFrame.data = this.filterBuffer;
      this.reusableFrame.dataMirror = this.mirrorBuffer;
      this.reusableFrame.dualInput = false;
      this.reusableFrame.width = buffer.getWidth();
      this.reusableFrame.height = buffer.getHeight();
      this.reusableFrame.dataLen = required;
      this.reusableFrame.rotation = info.getFrameRotation();
      this.reusableFrame.format = buffer.getFormat();
      // The converted buffer is released as soon as its bytes are copied, before the filter runs.
      buffer.release();
      // On false the input frame is returned untouched and the info is left as it was.
      boolean filtered = filter.processBytes(this.reusableFrame, info.isExternalMirror());
      if (!this.firstFrameReported) {
        this.firstFrameReported = true;
        Trace.i("VideoSender", "report first frame filter[maybeDualInput: " + info.isExternalMirror() + ", dualInput:" + this.reusableFrame.dualInput + "]");
      }

      if (filtered) {
        try {
          info.setFrameRotation(this.reusableFrame.rotation);
          info.setDualMirror(this.reusableFrame.dualInput);
          // The result is rebuilt from the frame fields after the call, since the filter may have
          // changed size, format or rotation.
          VideoFrame.Buffer buffer2 = VideoFrame.asBuffer(this.reusableFrame.data, this.reusableFrame.format, this.reusableFrame.width, this.reusableFrame.height);
          // A mirror output is read from dataMirror only when the filter set dualInput and exactly
          // one mirror axis is active on a front camera.
          boolean mirror = info.isDualMirrorX() || info.isDualMirrorY();
          if (mirror) {
            VideoFrame.Buffer mirrorBuffer = VideoFrame.asBuffer(this.reusableFrame.dataMirror, this.reusableFrame.format, this.reusableFrame.width, this.reusableFrame.height);
            VideoFrame filterMirrorFrame = new VideoFrame(mirrorBuffer, this.reusableFrame.rotation, frame.getTimestampMs());
            info.setMirrorFrame(filterMirrorFrame);
            this.debugLogger.dump("VideoSender filter output  for mirror ", info, filterMirrorFrame.getBuffer(), filterMirrorFrame.getRotation());
          }

          return new VideoFrame(buffer2, this.reusableFrame.rotation, frame.getTimestampMs());
        } catch (IllegalAccessException e) {
          e.printStackTrace();
          return frame;
        }
      } else {
        return frame;
      }
    }
  }

  private void initEgl(EglBase.Context context) {
    // A dummy pbuffer surface is enough to make the context current, which the frame filter needs
    // before it runs.
    this.eglCore = EglBaseFactory.create(context);
    this.eglCore.createDummyPbufferSurface();
    this.eglCore.makeCurrent();
  }

  private VideoFrame applyFrameFilter(FrameInfo info, VideoFrame frame, VideoFilter filter) {
    if (this.eglCore == null) {
      this.initEgl(this.filterProvider.getEglContext());
    }

    VideoFilterParameter parameter = this.buildFilterParameter(info);
    // Slot 0 receives the output frame, slot 1 an optional separate mirror frame.
    VideoFrame[] outFrames = new VideoFrame[2];
    boolean filtered = filter.processFrame(frame, outFrames, parameter);
    if (filtered) {
      if (!this.firstFrameReported) {
        this.firstFrameReported = true;
        Trace.i("VideoSender", "report first frame filter[filterFormat: " + frame.getBuffer().getFormat() + "maybeDualInput: " + info.isExternalMirror() + "]");
      }

      // A filter that reports success but fills no output frame leaves the input frame in use.
      if (outFrames[0] == null) {
        return frame;
      } else {
        // The output is treated as already rotated, and dual mirroring is on only when the filter
        // supplied a second frame.
        info.setFrameRotation(0);
        info.setDualMirror(outFrames[1] != null);
        boolean mirror = info.isDualMirrorX() || info.isDualMirrorY();
        if (mirror) {
          if (outFrames[1] == null) {
            info.setMirrorFrame(outFrames[0]);
          } else {
            info.setMirrorFrame(outFrames[1]);
            this.debugLogger.dump("VideoSender filter output  for mirror ", info, outFrames[1].getBuffer(), outFrames[1].getRotation());
          }
        }

        return outFrames[0];
      }
    } else {
      return frame;
    }
  }

  @Override
  VideoFrame process(FrameInfo info, VideoFrame frame) {
    VideoFilter filter = this.filterProvider.getFilter();
    // Frame filtering takes precedence when both flags are set; with neither flag, or no filter,
    // the EGL context is dropped.
    if ((info.getUseFormatFilter() || info.getUseFrameFilter()) && filter != null) {
      VideoFrame newFrame;
      if (info.getUseFormatFilter()) {
        if (!info.getUseFrameFilter()) {
          newFrame = this.applyFormatFilter(info, frame, filter);
        } else {
          newFrame = this.applyFrameFilter(info, frame, filter);
        }
      } else {
        if (!info.getUseFrameFilter()) {
          return frame;
        }

        newFrame = this.applyFrameFilter(info, frame, filter);
      }

      this.debugLogger.dump("VideoSender filter output  for render ", info, newFrame.getBuffer(), newFrame.getRotation());
      return newFrame;
    } else {
      if (this.eglCore != null) {
        this.eglCore.release();
        this.eglCore = null;
      }

      return frame;
    }
  }

  @Override
  void release() {
    if (this.eglCore != null) {
      this.eglCore.release();
      this.eglCore = null;
    }

  }
}
