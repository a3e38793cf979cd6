/*
 * Names this EventBucket subclass "disconnect" through getEventName.
 */
package com.netease.nrtc.disconnect;

import com.netease.nrtc.report.core.EventBucket;

public class DisconnectReportName extends EventBucket {
    @Override
    protected String getEventName() {
        return "disconnect";
    }
}
