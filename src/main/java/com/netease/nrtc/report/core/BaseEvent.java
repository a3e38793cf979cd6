/*
 * Retry bookkeeping for report events: each failed send bumps a counter, which sets a randomized
 * delay and ends retries once it exceeds maxRetries.
 */
package com.netease.nrtc.report.core;

import java.util.Random;

public abstract class BaseEvent implements ReportEvent {

    protected static final Random random = new Random();

    private int retryCount = 0;

    public int maxRetries() {
        return 2;
    }

    @Override
    public void incrementRetry() {
        retryCount++;
    }

    /**
     * Counts 0 and 1 give 2500–9999 ms; count 2 gives 10000–19999, count 3 gives 20000–39999,
     * doubling at each step.
     */
    protected int computeBackoff(int retryCount) {
        int r;
        if (retryCount < 2) {
            r = (random.nextInt(10000) * 3) / 4;
            return 2500 + r;
        } else {
            r = 1 << (retryCount - 2);
            r *= 10000;
            return r + random.nextInt(r);
        }
    }

    @Override
    public boolean isExhausted() {
        return retryCount > maxRetries();
    }

    @Override
    public int nextDelay() {
        return computeBackoff(retryCount);
    }
}
