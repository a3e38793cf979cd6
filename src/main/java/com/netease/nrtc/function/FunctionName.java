/*
 * Gives each tracked API a sequential int code and maps those codes to the snake_case names that
 * FunctionCall reports. As an EventBucket named "function", it packs its events with toJsonArray.
 */
package com.netease.nrtc.function;

import android.util.SparseArray;

import com.netease.nrtc.report.core.EventBucket;
import com.netease.nrtc.report.core.ReportField;

import java.util.ArrayList;

import org.json.JSONException;

public class FunctionName extends EventBucket {

    /**
     * Each constant takes ++nextCode in textual order, so codes run 1 to 13, e.g. customAudio 1
     * and setVideoCut 13; adding a constant in the middle shifts every code after it.
     */
    static private int nextCode = 0;

    static public final int customAudio       = ++nextCode;
    static public final int selfMute          = ++nextCode;
    static public final int selfMicMute       = ++nextCode;
    static public final int setSpeaker        = ++nextCode;
    static public final int setMic            = ++nextCode;    // 麦克风
    static public final int startEarBack      = ++nextCode;    // 是否开启耳返
    static public final int setAllUserAudioMute   = ++nextCode;
    static public final int setCamera         = ++nextCode;
    static public final int setVideoQuality   = ++nextCode;    // 设置视频档次
    static public final int setVideoSub   = ++nextCode;    // 设置订阅视频流
    static public final int setVFps           = ++nextCode;    // 设置视频帧率
    static public final int setVideoCustomBitrate  = ++nextCode;
    static public final int setVideoCut       = ++nextCode;    // 设置视频裁剪

    /**
     * Declared after the constants, so the static block below sees their final values.
     */
    private static final SparseArray<String> methodNames = new SparseArray<>();

    static {
        methodNames.put(customAudio,        "custom_audio");
        methodNames.put(selfMute,           "self_mute");
        methodNames.put(selfMicMute,        "self_mic_mute");
        methodNames.put(setSpeaker,         "set_speaker");
        methodNames.put(setMic,             "set_mic");
        methodNames.put(startEarBack,       "start_ear_back");
        methodNames.put(setAllUserAudioMute,     "set_all_user_audio_mute");
        methodNames.put(setCamera,          "set_camera");
        methodNames.put(setVideoQuality,    "set_video_quality");
        methodNames.put(setVideoSub,    "set_video_sub");
        methodNames.put(setVFps,            "set_v_fps");
        methodNames.put(setVideoCustomBitrate,   "set_video_custom_bitrate");
        methodNames.put(setVideoCut,        "set_video_cut");
    }

    /**
     * Returns null for a code that is not in the table.
     */
    public static String getMethodName(int method) {
        return methodNames.get(method);
    }

    @Override
    protected Object packEvents(ArrayList<ReportField> items) throws JSONException {
        // Packs this bucket's items with toJsonArray, as IpChangeReportName does.
        return toJsonArray(items);
    }

    @Override
    public String getEventName() {
        return "function";
    }
}
