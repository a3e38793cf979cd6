/*
 * Event bucket named "crash".
 */
package com.netease.nrtc.report.crash;

import com.netease.nrtc.report.core.EventBucket;

public class CrashType extends EventBucket {
    @Override
    protected String getEventName() {
        return "crash";
    }
}
