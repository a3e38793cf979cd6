/*
 * Names this EventBucket subclass "deviceinfo" through getEventName.
 */
package com.netease.nrtc.deviceinfo;

import com.netease.nrtc.report.core.EventBucket;

public class DeviceInfoReportName extends EventBucket {
    @Override
    protected String getEventName() {
        return "deviceinfo";
    }
}
