/*
 * Counts references atomically and runs a callback once the count falls to zero.
 */
package com.netease.nrtc.engine.impl;

import com.netease.yunxin.base.annotation.Nullable;
import com.netease.yunxin.base.trace.Trace;

import java.util.concurrent.atomic.AtomicInteger;

public class RefCountDelegate {
    private final AtomicInteger refCount;
    @Nullable private final Runnable onZeroCallback;

    public RefCountDelegate(@Nullable Runnable onZeroCallback) {
        this(onZeroCallback, true);
    }

    /**
     * When enabled is false the count starts at 0 instead of 1, so a retain must come before the
     * matching release.
     */
    public RefCountDelegate(@Nullable Runnable onZeroCallback, boolean enabled) {
        this.onZeroCallback = onZeroCallback;
        this.refCount = new AtomicInteger(enabled ? 1 : 0);
    }

    public void retain() {
        this.refCount.incrementAndGet();
    }

    /**
     * The callback runs on the thread whose release reaches exactly zero. Further releases only
     * log the negative count and never rerun the callback.
     */
    public void release() {
        int i = this.refCount.decrementAndGet();
        if (i == 0 && this.onZeroCallback != null) {
            this.onZeroCallback.run();
            return;
        }

        if (i < 0) {
            Trace.e("RefCountDelegate", " refCount error: refCount == " + i + " this: " + this);
        }
    }
}
