/*
 * Event bucket that reports its queued events under the name timeout, using EventBucket's default
 * packing.
 */
package com.netease.nrtc.report.netdetect;

import com.netease.nrtc.report.core.EventBucket;

/**
 * 上报超时信息
 */
public class TimeoutTask extends EventBucket {
    @Override
    protected String getEventName() {
        return "timeout";
    }
}
