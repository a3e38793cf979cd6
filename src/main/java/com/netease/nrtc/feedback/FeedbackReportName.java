/*
 * Names this EventBucket subclass "feedback" through getEventName.
 */
package com.netease.nrtc.feedback;

import com.netease.nrtc.report.core.EventBucket;

public class FeedbackReportName extends EventBucket {
    @Override
    protected String getEventName() {
        return "feedback";
    }
}
