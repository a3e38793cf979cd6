/*
 * Collects QualityEvent records under the quality key, using the default one-object-or-array
 * packing.
 */
package com.netease.nrtc.report.quality;

import com.netease.nrtc.report.core.EventBucket;

public class QualityBucket extends EventBucket {
    @Override
    protected String getEventName() {
        return "quality";
    }
}
