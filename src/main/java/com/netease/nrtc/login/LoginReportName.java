/*
 * Names this EventBucket subclass "login" through getEventName.
 */
package com.netease.nrtc.login;

import com.netease.nrtc.report.core.EventBucket;

public class LoginReportName extends EventBucket {

    @Override
    public String getEventName() {
        return "login";
    }
}
