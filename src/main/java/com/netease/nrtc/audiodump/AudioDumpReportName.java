/*
 * Names this EventBucket subclass "audioDump" through getEventName.
 */
package com.netease.nrtc.audiodump;

import com.netease.nrtc.report.core.EventBucket;

public class AudioDumpReportName extends EventBucket {
    @Override
    protected String getEventName() {
        return "audioDump";
    }
}
