/*
 * Builds a one-off description of the app and device as JSON: app key, a fixed SDK version string,
 * Android release and API level, maker, model and system string, plus compat id, app name and
 * package name from AppInfo. It selects ImmediatelyEventReporter and allows 3 retries.
 */
package com.netease.nrtc.deviceinfo;

import android.os.Build;

import com.netease.nrtc.info.AppInfo;
import com.netease.nrtc.engine.impl.EngineState;
import com.netease.nrtc.report.core.BaseEvent;
import com.netease.nrtc.report.core.ImmediatelyEventReporter;
import com.netease.nrtc.utility.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoReport extends BaseEvent {

    @Override
    public Class getReporterClass() {
        return ImmediatelyEventReporter.class;
    }

    @Override
    public int maxRetries() {
        return 3;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("app_key", EngineState.appKey);
        // The SDK version is a literal, so it must be edited by hand when the version changes.
        json.put("sdk_ver", "4.12.0");
        // The release is appended with no separator, e.g. release "10" gives "Android10".
        json.put("platform", "Android" + Build.VERSION.RELEASE);
        json.put("compat_id", AppInfo.getInstance(EngineState.appContext).getCompatId());
        json.put("app_name", AppInfo.getInstance(EngineState.appContext).getAppName());
        json.put("pkg_name", AppInfo.getInstance(EngineState.appContext).getPackageName());
        // The API level is sent as text, e.g. 29 becomes "29", apart from the release in platform.
        json.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
        json.put("manufacturer", Build.MANUFACTURER);
        json.put("model", Build.MODEL);
        json.put("system", SystemUtils.getSystem());
        return json;
    }
}
