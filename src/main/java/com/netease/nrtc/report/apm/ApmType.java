/*
 * Event bucket named "apm".
 */
package com.netease.nrtc.report.apm;

import com.netease.nrtc.report.core.EventBucket;

public class ApmType extends EventBucket {
    @Override
    protected String getEventName() {
        return "apm";
    }
}
