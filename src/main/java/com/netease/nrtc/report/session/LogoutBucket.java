/*
 * Collects events under the logout key; the periodic reporter files HwFeedbackEvent here.
 */
package com.netease.nrtc.report.session;

import com.netease.nrtc.report.core.EventBucket;

public class LogoutBucket extends EventBucket{

    @Override
    protected String getEventName() {
        return "logout";
    }
}
