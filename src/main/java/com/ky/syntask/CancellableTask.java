/*
 * Abstract task that is run through execute with a Bundle of parameters and may throw; cancel
 * records a cancellation flag.
 */
package com.ky.syntask;

import android.os.Bundle;

/**
 * 可取消的任务。
 */
public abstract class CancellableTask {

    private boolean cancelled = false;

    /**
     * 取消任务。
     */
    public void cancel() {
        this.cancelled = true;
    }

    public abstract void execute(Bundle taskParameters) throws Exception;

}
