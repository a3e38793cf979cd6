/*
 * Runs submitted frames through an ordered list of stages on a dedicated processing thread and
 * hands the final frame to the subclass's outputFrame. submitFrame admits a frame only through a
 * count limiter and retains the frame and info for the queued task. processFrame releases both,
 * plus the limiter slot, when it finishes. Stages may be added from any thread; each frame uses a
 * snapshot of the list taken under the processor's lock.
 */
package com.netease.nrtc.video.process;

import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.utility.CountLimiter;
import com.netease.nrtc.video.channel.ChannelCallback;
import com.netease.nrtc.video.channel.ProcessThread;

import java.util.LinkedList;
import java.util.List;

public abstract class FrameProcessor {
  private List<FrameStage> filters = new LinkedList<>();
  /**
   * Per-thread scratch list, refilled from filters for each frame and cleared afterwards.
   */
  private ThreadLocal<List<FrameStage>> threadFilters = new ThreadLocal<>();
  private CountLimiter frameGate = new CountLimiter(3);
  private final ProcessThread processThread = new ProcessThread("nrtc_v_process");

  protected FrameProcessor() {
    this.processThread.start();
  }

  private void processFrame(VideoFrame frame, FrameInfo info) {
    List<FrameStage> defaultFilters = this.threadFilters.get();
    if (defaultFilters == null) {
      defaultFilters = new LinkedList<>();
      this.threadFilters.set(defaultFilters);
    }

    synchronized(this) {
      defaultFilters.addAll(this.filters);
    }

    int filterCount = defaultFilters.size();
    VideoFrame curFrame = frame;
    if (filterCount > 0) {
      // Each stage consumes the previous frame; the last stage's output is delivered.
      for(int i = 0; i < filterCount; ++i) {
        FrameStage filter = defaultFilters.get(i);
        VideoFrame newFrame = filter.process(info, curFrame);
        // A stage that returns its input gets an extra reference, so releasing curFrame below
        // leaves that same frame alive for the next stage.
        if (curFrame == newFrame) {
          curFrame.retain();
        }

        if (i == filterCount - 1) {
          this.outputFrame(info, newFrame);
          newFrame.release();
        }

        curFrame.release();
        curFrame = newFrame;
      }
    } else {
      this.outputFrame(info, frame);
      frame.release();
    }

    // Releases the references and the limiter slot taken in submitFrame.
    info.release();
    this.frameGate.release();
    defaultFilters.clear();
  }

  private void shutdown() {
    synchronized(this) {
      int i = 0;

      for(int count = this.filters.size(); i < count; ++i) {
        this.filters.get(i).release();
      }

      this.filters.clear();
    }

    this.processThread.quit();
  }

  public void stop() {
    // Runs on the processing thread, like processFrame, so stages are released on the thread that
    // runs them.
    this.processThread.post(() -> {
      this.shutdown();
    });
  }

  public abstract void outputFrame(FrameInfo info, VideoFrame frame);

  public void submitFrame(FrameInfo info, VideoFrame frame, ChannelCallback callbacks) {
    // When the limiter refuses, the frame is reported dropped and nothing is retained.
    if (!this.frameGate.tryAcquire()) {
      callbacks.onFrameDropped();
    } else {
      frame.retain();
      info.retain();
      if (!this.processThread.post(() -> {
        this.processFrame(frame, info);
      })) {
        frame.release();
        info.release();
        this.frameGate.release();
      }

    }
  }

  public void addFilter(FrameStage filter) {
    synchronized(this) {
      this.filters.add(filter);
    }
  }
}
