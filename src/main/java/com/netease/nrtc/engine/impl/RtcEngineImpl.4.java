/*
 * Holds the engine's session state and applies the named key/value settings a caller passes in.
 * applyParameter first logs each key, masking encryption values and the live url. It then drops
 * null values and sends each remaining key to one of four places: an engine field read later, a
 * static policy helper (AudioEffectHelper, VideoCodecPolicy, RemoteStateUtils,
 * AudioDeviceParameters), the voice engine, or the media engine. Most keys also record a feature
 * mark or value in MonitorPoints, and some send a FunctionCall report. Several keys act
 * differently while status holds 3: they take effect at once, or they are refused.
 */
package com.netease.nrtc.engine.impl;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.Surface;

import com.netease.nrtc.compat.CompatibilityConfig;
import com.netease.nrtc.debug.DebugVideoCodecFactory;
import com.netease.nrtc.debug.INrtcDebugLocalEncodeDecodeVideo;
import com.netease.nrtc.engine.rawapi.AgcModeChecker;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcAgcConfig;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.monitor.MonitorManager;
import com.netease.nrtc.monitor.MonitorPoints;
import com.netease.nrtc.monitor.NetworkMonitor;
import com.netease.nrtc.rec.RecordController;
import com.netease.nrtc.report.ReportManager;
import com.netease.nrtc.function.FunctionCall;
import com.netease.nrtc.function.FunctionName;
import com.netease.nrtc.sdk.common.EglContextWrapper;
import com.netease.nrtc.utility.RemoteStateUtils;
import com.netease.nrtc.utility.channel.ChannelEventHub;
import com.netease.nrtc.utility.network.NetworkCallbacks;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.policy.VideoCodecPolicy;
import com.netease.nrtc.video.policy.VideoEngine;
import com.netease.nrtc.video.policy.VideoEngineListener;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.VoiceHelper;
import com.netease.nrtc.voice.device.AudioDeviceParameters;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import com.netease.nrtc.voice.processing.AudioEffectHelper;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.StringUtils;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Serves both as the engine and, through the implemented interfaces, as the receiver of media,
 * recording, network, channel, video, voice and audio device callbacks; the fields below are the
 * state that applyParameter writes and those callbacks share.
 */
public class RtcEngineImpl extends IRtcEngine implements EngineListener, NEMediaEngineSink,
        RecordController.RecordListener, RecordController.RecordStatusListener,
        NetworkCallbacks.NetworkListener, ChannelEventHub.ChannelListener, VideoEngineListener,
        VoiceHelper, AudioDeviceManager.AudioDeviceListener {

    /**
     * Static and volatile, so one count is shared by every engine instance in the process, and a
     * write on one thread is visible to reads on others without locking.
     */
    private static volatile int engineCount;

    private EngineStats stats = new EngineStats();

    // 3 while a session is running
    private AtomicInteger status = new AtomicInteger(1);

    /**
     * Atomic types let these flags and counters be tested and changed from different threads
     * without a lock; all three booleans start false.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private AtomicBoolean joinPending = new AtomicBoolean(false);

    private AtomicBoolean reconnecting = new AtomicBoolean(false);

    private AtomicInteger reloginCount = new AtomicInteger(0);

    private RtcConfig config;

    private NEMediaEngine mediaEngine;

    private VoiceEngine voiceEngine;

    private VideoEngine videoEngine;

    private IRtcEventHandler eventHandler;

    private AudioDeviceManager audioDeviceManager;

    private final MonitorManager monitor;

    private final NetworkMonitor statsMonitor;

    private EglContextWrapper eglContext;

    private int cachedVideoMode = -1;

    private boolean videoEnabled = false;

    private AudioEffectLoader audioEffectLoader;

    private WifiManager.WifiLock wifiLock;

    private PowerManager.WakeLock wakeLock;

    /**
     * Starts at -1 rather than 0, and is atomic so it can be read and replaced across threads.
     */
    private AtomicInteger currentUserId = new AtomicInteger(-1);

    private String channelName;

    /**
     * Despite its name, this holds the rotate-in-rendering flag written by the
     * key_video_rotate_in_rending parameter.
     */
    private boolean enableBwe;

    /**
     * Despite its name, this holds the value of key_video_max_bitrate; applyParameter stores it
     * here before it calls updateMaxBitrate.
     */
    private int heartbeatIntervalMs;

    private int connectionState;

    private boolean audioCallProximity;

    //device
    private int audioSpecialCodec;

    private int deviceRotationFixedOffset;

    private int deviceDefaultRotation;

    /**
     * Latched to true by key_device_fixed_rotation; no case in applyParameter sets it back to
     * false.
     */
    private boolean deviceFixedRotation;

    private int videoEncodeLevel = 1;

    private int videoInitBitrateMode = 1;

    private int bweMode = 1;

    /**
     * Starts at 0; key_video_preview_quality acts only when a different level arrives, so sending
     * 0 to a fresh engine does nothing beyond the feature mark.
     */
    private int previewQuality;

    //live
    private boolean liveMode;

    private RtcLiveCompositingLayout liveCompositingLayout;

    //record
    private boolean serverRecordSpeaker;

    private boolean serverLiveRecord;

    private boolean serverAudioRecord;

    private boolean serverVideoRecord;

    private String encryptKey;

    private int encryptType;

    /**
     * Starts at 0; key_video_frame_rate compares new values against this field before it reapplies
     * profiles.
     */
    private int frameRate;

    private boolean profilesEnableOnTestServer;

    private int fixedCropRatio;

    /**
     * Starts at 1; key_video_quality refuses level 1 during a session whenever this is nonzero, so
     * with the default, low quality can be chosen only before a session.
     */
    private int audioMode = 1;

    private int userRole;

    private int captureOrientation;

    private boolean audioHighQuality;

    private int videoQuality;

    private boolean fpsReportEnabled;

    private boolean multiMode;

    private LongSparseArray<PeopleJoinInfo> peopleJoinInfos = new LongSparseArray<>();
    /**
     * Concurrent map keyed by a long, so threads can read and change entries without outside
     * locking; 6 is only the starting capacity.
     */
    private Map<Long, UserSubscribeInfo> remoteStreams = new ConcurrentHashMap<>(6);

    private boolean videoLoopback;
    private boolean audioLoopback;
    private int codecMode;
    /**
     * highResCount and frameRateLevel both default to 1 and are overwritten by
     * key_local_encode_decode_video from its high_res_count and low_res_count fields.
     */
    private int highResCount = 1;
    private int frameRateLevel = 1;
    /**
     * Set by key_profile_trace_flag_debug just before getTraceFilter is called, so the filter that
     * is computed reflects the new flag.
     */
    private boolean nativeLogEnabled = false;
    private INrtcDebugLocalEncodeDecodeVideo debugVideoCodec;
    /**
     * Written by key_server_record_mode, which also copies the same number into the
     * SERVER_RECORD_MODE monitor value.
     */
    private int cropMode;

    /**
     * Binds an event handler when the task is built; run hands that handler to dispatch only when
     * it is non-null, so a task built with no handler does nothing when executed.
     */
    private static abstract class EventTask implements Runnable {
        private IRtcEventHandler handler;

        public EventTask(IRtcEventHandler handler) {
            this.handler = handler;
        }

        /**
         * Subclasses put the actual callback here; the handler they receive is never null because
         * run checks it first.
         */
        abstract void dispatch(IRtcEventHandler handler);

        @Override
        public void run() {
            if (handler != null) {
                dispatch(handler);
            }
        }
    }

    /**
     * Works in two passes over the key: the first switch only logs, and the second applies the
     * setting. The value is cast to the type each key expects (String, Boolean, Integer,
     * RtcAgcConfig, Pair), so a value of the wrong type throws ClassCastException to the caller. A
     * null key throws NullPointerException at the first switch.
     */
    private void applyParameter(String key, Object value) {
        // encryption settings are not logged; the live url is only logged as present or absent
        switch (key) {
            case "key_video_encrypt_key":
            case "key_video_encrypt_type":
                break;
            case "key_session_live_url":
                Trace.i("RtcEngineImpl", "set parameter: [" + key.toUpperCase() + ", "
                        + (StringUtils.isEmpty((String) value) ? "null" : "url") + "]");
                break;
            default:
                Trace.i("RtcEngineImpl", "set parameter: [" + key.toUpperCase() + ", " + value + "]");
                break;
        }
        // Null values stop here, after logging, so no case below casts or unboxes null; a null
        // value leaves every setting unchanged, even for keys that would otherwise reset state.
        if (value == null) {
            Trace.i("RtcEngineImpl", "ignore parameter: [" + key.toUpperCase() + "]");
            return;
        }
        switch (key) {
            // Each mode string maps to a monitor code: 0 for disable, 1 for SDK-built-in priority
            // and 2 for platform-built-in priority. An unrecognized string matches no inner case,
            // so neither the monitor nor the helper changes.
            case "key_audio_effect_acoustic_echo_canceler":
                switch ((String) value) {
                    case "audio_effect_mode_disable":
                        MonitorPoints.setFeatureValue(MonitorPoints.AUDIO_ECHO_CANCELER,0);
                        AudioEffectHelper.setEchoCancelerEnabled(false);
                        break;
                    case "audio_effect_mode_sdk_builtin_priority":
                        MonitorPoints.setFeatureValue(MonitorPoints.AUDIO_ECHO_CANCELER,1);
                        AudioEffectHelper.setEchoCancelerEnabled(true);
                        AudioEffectHelper.setEchoCancelerSdkPriority(true);
                        break;
                    case "audio_effect_mode_platform_builtin_priority":
                        MonitorPoints.setFeatureValue(MonitorPoints.AUDIO_ECHO_CANCELER,2);
                        AudioEffectHelper.setEchoCancelerEnabled(true);
                        AudioEffectHelper.setEchoCancelerSdkPriority(false);
                        break;
                }
                break;
            case "key_audio_effect_far_end_automatic_gain_control":
                // Only the SDK-priority string turns far-end AGC on; the disable string, the
                // platform-priority string or any other string turns it off, and this key records
                // no monitor value.
                boolean isSdk = "audio_effect_mode_sdk_builtin_priority".equals((String) value);
                AudioEffectHelper.setFarEndAgcEnabled(isSdk);
                break;
            // Uses the same three-way mapping and monitor codes as the echo canceler, applied to
            // the noise suppressor.
            case "key_audio_effect_noise_suppressor":
                switch ((String) value) {
                    case "audio_effect_mode_disable":
                        MonitorPoints.setFeatureValue(MonitorPoints.AUDIO_NOISE_SUPPRESSOR,0);
                        AudioEffectHelper.setNoiseSuppressorEnabled(false);
                        break;
                    case "audio_effect_mode_sdk_builtin_priority":
                        MonitorPoints.setFeatureValue(MonitorPoints.AUDIO_NOISE_SUPPRESSOR,1);
                        AudioEffectHelper.setNoiseSuppressorEnabled(true);
                        AudioEffectHelper.setNoiseSuppressorSdkPriority(true);
                        break;
                    case "audio_effect_mode_platform_builtin_priority":
                        MonitorPoints.setFeatureValue(MonitorPoints.AUDIO_NOISE_SUPPRESSOR,2);
                        AudioEffectHelper.setNoiseSuppressorEnabled(true);
                        AudioEffectHelper.setNoiseSuppressorSdkPriority(false);
                        break;
                }
                break;
            // Uses the same three-way mapping and monitor codes as the echo canceler, applied to
            // near-end automatic gain control.
            case "key_audio_effect_automatic_gain_control":
                switch ((String) value) {
                    case "audio_effect_mode_disable":
                        MonitorPoints.setFeatureValue(MonitorPoints.AUDIO_AUTOMATIC_GAIN_CONTROL,0);
                        AudioEffectHelper.setAgcEnabled(false);
                        break;
                    case "audio_effect_mode_sdk_builtin_priority":
                        MonitorPoints.setFeatureValue(MonitorPoints.AUDIO_AUTOMATIC_GAIN_CONTROL,1);
                        AudioEffectHelper.setAgcEnabled(true);
                        AudioEffectHelper.setAgcSdkPriority(true);
                        break;
                    case "audio_effect_mode_platform_builtin_priority":
                        MonitorPoints.setFeatureValue(MonitorPoints.AUDIO_AUTOMATIC_GAIN_CONTROL,2);
                        AudioEffectHelper.setAgcEnabled(true);
                        AudioEffectHelper.setAgcSdkPriority(false);
                        break;
                }
                break;
            // The frame filter keys are passed straight to RemoteStateUtils; the two flag keys
            // expect a Boolean and the format key expects an Integer.
            case "key_video_frame_filter":
                boolean enable = (Boolean) value;
                RemoteStateUtils.setFrameFilter(enable);
                break;
            case "key_video_frame_filter_format":
                RemoteStateUtils.setFrameFilterFormat((Integer) value);
                break;
            case "key_video_frame_filter_new": {
                enable = (Boolean) value;
                RemoteStateUtils.setFrameFilterNew(enable);
                break;
            }
            // The flag stays in the enableBwe field, and the feature is marked only when it is
            // turned on; turning it off later does not clear the earlier mark.
            case "key_video_rotate_in_rending": {
                enableBwe = (Boolean) value;
                RemoteStateUtils.setRotateInRendering(enableBwe);
                if (enableBwe) {
                    MonitorPoints.markFeature(MonitorPoints.VIDEO_ROTATE_IN_RENDERING);
                }
                break;
            }
            // Both sample rates are forwarded to AudioDeviceParameters without a range check here.
            case "key_audio_playback_default_sample_rate":
                int sampleRate = (Integer) value;
                AudioDeviceParameters.setPlaybackDefaultSampleRate(sampleRate);
                break;
            case "key_audio_capture_default_sample_rate":
                sampleRate = (Integer) value;
                AudioDeviceParameters.setCaptureDefaultSampleRate(sampleRate);
                break;
            // voiceEngine must already be assigned for this key and the other voiceEngine keys
            // below; otherwise the call throws NullPointerException.
            case "key_audio_adjust_captured_signal_volume":
                int volume = (Integer) value;
                voiceEngine.adjustCapturedSignalVolume(volume);
                break;
            // Monitor codes are 0 for auto, 2 for hardware and 1 for software. Hardware sets both
            // hardware-only and hardware-allowed. Software turns hardware off entirely, and auto
            // allows hardware without requiring it.
            case "key_video_encoder_mode": {
                String mode = (String) value;
                switch (mode) {
                    case "media_codec_auto":
                        MonitorPoints.setFeatureValue(MonitorPoints.VIDEO_ENCODER_MODE,0);
                        VideoCodecPolicy.setEncoderHardwareOnly(false);
                        VideoCodecPolicy.setEncoderHardwareAllowed(true);
                        break;
                    case "media_codec_hardware":
                        MonitorPoints.setFeatureValue(MonitorPoints.VIDEO_ENCODER_MODE,2);
                        VideoCodecPolicy.setEncoderHardwareOnly(true);
                        VideoCodecPolicy.setEncoderHardwareAllowed(true);
                        break;
                    case "media_codec_software":
                        MonitorPoints.setFeatureValue(MonitorPoints.VIDEO_ENCODER_MODE,1);
                        VideoCodecPolicy.setEncoderHardwareOnly(false);
                        VideoCodecPolicy.setEncoderHardwareAllowed(false);
                        break;
                }
                // During a session the codec change is announced with true for the encoder; the
                // decoder branch below passes false. The announcement fires even when the mode
                // string matched no case.
                if (status.get() == 3) {
                    RemoteStateUtils.onCodecModeChanged(true);
                }
                break;
            }
            case "key_video_decoder_mode": {
                String mode = (String) value;
                switch (mode) {
                    case "media_codec_auto":
                        MonitorPoints.setFeatureValue(MonitorPoints.VIDEO_DECODER_MODE,0);
                        VideoCodecPolicy.setDecoderHardwareOnly(false);
                        VideoCodecPolicy.setDecoderHardwareAllowed(true);
                        break;
                    case "media_codec_hardware":
                        MonitorPoints.setFeatureValue(MonitorPoints.VIDEO_DECODER_MODE,2);
                        VideoCodecPolicy.setDecoderHardwareOnly(true);
                        VideoCodecPolicy.setDecoderHardwareAllowed(true);
                        break;
                    case "media_codec_software":
                        MonitorPoints.setFeatureValue(MonitorPoints.VIDEO_DECODER_MODE,1);
                        VideoCodecPolicy.setDecoderHardwareOnly(false);
                        VideoCodecPolicy.setDecoderHardwareAllowed(false);
                        break;
                }
                if (status.get() == 3) {
                    RemoteStateUtils.onCodecModeChanged(false);
                }
                break;
            }
            case "key_audio_external_capture":
                voiceEngine.setExternalCapture((Boolean) value);
                break;
            case "key_audio_frame_filter": {
                voiceEngine.setAudioFrameFilter((Boolean) value);
                break;
            }
            case "key_audio_process_dump_flag_debug": {
                voiceEngine.setProcessDumpFlag((Integer) value);
                break;
            }
            // The feature is marked whether the flag is true or false.
            case "key_audio_high_quality": {
                audioHighQuality = (Boolean) value;
                MonitorPoints.markFeature(MonitorPoints.AUDIO_HIGH_QUALITY);
                break;
            }
            // The frame rate can change only outside a session, and only a value that differs from
            // the stored one calls applyVideoProfiles; an equal value does nothing.
            case "key_video_frame_rate": {
                if (status.get() != 3) {
                    if (frameRate != (int) value) {
                        frameRate = (int) value;
                        applyVideoProfiles();
                    }
                } else {
                    Trace.e("RtcEngineImpl","status is running , cannot change video rate");
                }
                // Both the report and the monitor read the frameRate field, so a change refused
                // during a session records the old rate. With integer division, 15 gives 15/5+1 =
                // 4, 24 gives 4+1 = 5 and 0 gives 1.
                ReportManager.getInstance().report(new FunctionCall(FunctionName.setVideoFrameRate, "1", String.valueOf(frameRate)));
                MonitorPoints.setFeatureValue(MonitorPoints.VIDEO_FRAME_RATE,frameRate / 5 + 1);
                break;
            }
            // Stored and forwarded as given, even during a session, and then reported and recorded
            // with the same number.
            case "key_video_fixed_crop_ratio": {
                int ratio = (int) value;
                fixedCropRatio = ratio;

                RemoteStateUtils.setFixedCropRatio(fixedCropRatio);
                ReportManager.getInstance().report(new FunctionCall(FunctionName.setVideoFixedCropRatio, "1", String.valueOf(fixedCropRatio)));
                MonitorPoints.setFeatureValue(MonitorPoints.VIDEO_FIXED_CROP_RATIO,fixedCropRatio);
                break;
            }
            // The stored value is always reported and recorded; updateMaxBitrate pushes it into a
            // running session at once, and otherwise it stays in the field for later use.
            case "key_video_max_bitrate": {
                heartbeatIntervalMs = (int) value;
                if (status.get() == 3) {
                    updateMaxBitrate();
                }
                ReportManager.getInstance().report(new FunctionCall(FunctionName.setVideoMaxBitrate, "1", String.valueOf(heartbeatIntervalMs)));
                MonitorPoints.setFeatureValue(MonitorPoints.VIDEO_MAX_BITRATE,heartbeatIntervalMs);
                break;
            }
            case "key_audio_report_speaker":
                enable = (Boolean) value;
                voiceEngine.setReportSpeaker(enable);
                break;
            case "key_audio_special_codec":
                audioSpecialCodec = (Integer) value;
                break;
            case "key_audio_call_proximity":
                audioCallProximity = (Boolean) value;
                break;
            // The mirror keys mark their feature on every call, whether mirroring is being turned
            // on or off.
            case "key_video_transport_mirror":
                MonitorPoints.markFeature(MonitorPoints.VIDEO_TRANSPORT_MIRROR);
                enable = (Boolean) value;
                RemoteStateUtils.setTransportMirror(enable);
                break;
            case "key_video_local_preview_mirror":
                MonitorPoints.markFeature(MonitorPoints.VIDEO_LOCAL_PREVIEW_MIRROR);
                enable = (Boolean) value;
                RemoteStateUtils.setLocalPreviewMirror(enable);
                break;
            // Only stored; applyParameter takes no further action on this key.
            case "key_device_rotation_fixed_offset":
                deviceRotationFixedOffset = (int) value;
                break;
            // Converts the surface rotation constant to a real-world rotation with VideoUtils
            // before giving it to RemoteStateUtils; the raw constant stays in
            // deviceDefaultRotation.
            case "key_device_default_rotation": {
                deviceDefaultRotation = (int) value;
                int videoRotation = VideoUtils.surfaceRotationToRealWorldRotation(deviceDefaultRotation);
                RemoteStateUtils.setDefaultRotation(videoRotation);
                break;
            }
            // Does the same as key_device_default_rotation, writing deviceDefaultRotation rather
            // than deviceRotationFixedOffset, and also latches deviceFixedRotation to true.
            case "key_device_fixed_rotation": {
                deviceDefaultRotation = (int) value;
                int videoRotation = VideoUtils.surfaceRotationToRealWorldRotation(deviceDefaultRotation);
                RemoteStateUtils.setDefaultRotation(videoRotation);
                deviceFixedRotation = true;
                break;
            }
            case "key_session_live_mode": {
                liveMode = (boolean) value;
                break;
            }
            case "key_session_live_compositing_layout":
                liveCompositingLayout = (RtcLiveCompositingLayout) value;
                break;
            case "key_session_live_url":
                updateLiveUrl((String) value);
                break;
            // The server audio and video record flags are always stored, but their feature marks
            // are set only when the flag is true.
            case "key_server_audio_record":
                serverAudioRecord = (boolean) value;
                if (serverAudioRecord) {
                    MonitorPoints.markFeature(MonitorPoints.SERVER_AUDIO_RECORD);
                }
                break;
            case "key_server_video_record":
                serverVideoRecord = (boolean) value;
                if (serverVideoRecord) {
                    MonitorPoints.markFeature(MonitorPoints.SERVER_VIDEO_RECORD);
                }
                break;
            case "key_server_live_record":
                serverLiveRecord = (boolean) value;
                break;
            case "key_server_record_speaker":
                serverRecordSpeaker = (boolean) value;
                break;
            // Encryption key and type are stored without being logged, because the first switch
            // skips them.
            case "key_video_encrypt_key":
                encryptKey = (String) value;
                break;
            case "key_video_encrypt_type":
                encryptType = (int) value;
                break;
            case "key_session_multi_mode":
                multiMode = (Boolean) value;
                break;
            // Every AGC field is optional, and a null field leaves that setting as it is. The mode
            // is applied only if AgcModeChecker accepts it, while the other fields go to the voice
            // engine unchecked. For example, a config with only targetLevelDbfs set changes only
            // the target level.
            case "key_audio_effect_agc_config":
                RtcAgcConfig rtcNsConfig = (RtcAgcConfig) value;
                if (rtcNsConfig.mode != null &&
                        AgcModeChecker.isValidMode(rtcNsConfig.mode)) {
                    AudioEffectHelper.setAgcMode((int) rtcNsConfig.mode);
                }
                if (rtcNsConfig.limiterEnabled != null) {
                    voiceEngine.setAgcLimiterEnabled((Boolean) rtcNsConfig.limiterEnabled);
                }
                if (rtcNsConfig.compressionGainDb != null) {
                    voiceEngine.setAgcCompressionGainDb((int) rtcNsConfig.compressionGainDb);
                }
                if (rtcNsConfig.targetLevelDbfs != null) {
                    voiceEngine.setAgcTargetLevelDbfs((int) rtcNsConfig.targetLevelDbfs);
                }
                break;
            // Follows the same optional-field rules as the near-end AGC config, but for far-end
            // gain control.
            case "key_audio_effect_far_end_agc_config":
                RtcAgcConfig agc = (RtcAgcConfig) value;
                if (agc.mode != null &&
                        AgcModeChecker.isValidMode(agc.mode)) {
                    AudioEffectHelper.setFarEndAgcMode((int) agc.mode);
                }
                if (agc.limiterEnabled != null) {
                    voiceEngine.setFarEndAgcLimiterEnabled((Boolean) agc.limiterEnabled);
                }
                if (agc.compressionGainDb != null) {
                    voiceEngine.setFarEndAgcCompressionGainDb((int) agc.compressionGainDb);
                }
                if (agc.targetLevelDbfs != null) {
                    voiceEngine.setFarEndAgcTargetLevelDbfs((int) agc.targetLevelDbfs);
                }
                break;
            // Level 1 is refused while a session is running and audioMode is nonzero: only a
            // warning is logged, and nothing is stored, reported or recorded. With the default
            // audioMode of 1, level 1 sent before a session is accepted, but the same value sent
            // during a session is refused.
            case "key_video_quality":
                if (audioMode != 0 && status.get() == 3 &&
                        1 == (int) value) {
                    Trace.w("RtcEngineImpl", "QUALITY_LOW not allowed at multi stream");
                } else {
                    int level = (int) value;
                    // adjustVideoQuality and then republishVideo run only when the level actually
                    // changes, so repeating the current level does no work.
                    if (videoQuality != level) {
                        videoQuality = level;
                        adjustVideoQuality();
                        republishVideo();
                    }
                    // The report is sent only once config exists, but the monitor value is
                    // recorded every time, using clampCodec of the stored quality.
                    if (config != null) {
                        ReportManager.getInstance().report(new FunctionCall(FunctionName.setVideoQuality, "1",
                                String.valueOf(clampCodec(videoQuality))));
                    }
                    MonitorPoints.setFeatureValue(MonitorPoints.VIDEO_QUALITY,clampCodec(videoQuality));
                }
                break;
            // During a session the role takes effect at once through setRole and userRole is not
            // touched; otherwise the role is only kept in userRole for later.
            case "key_session_multi_mode_user_role":
                int role = (int) value;
                if (status.get() == 3) {
                    setRole(role);
                } else {
                    userRole = role;
                }
                break;
            // Both compatibility keys set the same feature mark; the server variant also passes
            // EngineState.appContext to the loader.
            case "key_compatibility_config_local": {
                MonitorPoints.markFeature(MonitorPoints.COMPATIBILITY_CONFIG);
                CompatibilityConfig.loadLocalConfig((String) value);
            }
            break;
            case "key_compatibility_config_server": {
                MonitorPoints.markFeature(MonitorPoints.COMPATIBILITY_CONFIG);
                CompatibilityConfig.loadServerConfig(EngineState.appContext, (String) value);
            }
            break;
            case "key_netlib_audio_loopback": {
                audioLoopback = (boolean) value;
            }
            break;
            case "key_netlib_video_loopback": {
                videoLoopback = (boolean) value;
            }
            break;
            // The feature is marked before the comparison, so resending the current level still
            // marks it; the break then leaves the switch early. A new level runs
            // adjustVideoQuality before applyVideoProfiles.
            case "key_video_preview_quality": {
                MonitorPoints.markFeature(MonitorPoints.VIDEO_PREVIEW_QUALITY);

                int level = (int) value;
                if (previewQuality == level) {
                    break;
                }
                previewQuality = level;
                adjustVideoQuality();
                applyVideoProfiles();
            }
            break;
            // The raw constant is stored, and its real-world rotation goes to RemoteStateUtils.
            // The monitor records 2 for ROTATION_0 and ROTATION_180 and 1 for ROTATION_90 and
            // ROTATION_270; any other value updates no monitor value.
            case "key_video_capture_orientation": {
                int orientation = (int) value;
                captureOrientation = orientation;
                int videoRotation = VideoUtils.surfaceRotationToRealWorldRotation(orientation);
                RemoteStateUtils.setCaptureOrientation(videoRotation);
                switch (captureOrientation) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_180:
                        MonitorPoints.setFeatureValue(MonitorPoints.VIDEO_CAPTURE_ORIENTATION, 2);
                        break;
                    case Surface.ROTATION_90:
                    case Surface.ROTATION_270:
                        MonitorPoints.setFeatureValue(MonitorPoints.VIDEO_CAPTURE_ORIENTATION, 1);
                        break;
                }
            }
            break;
            case "key_video_fps_reported": {
                fpsReportEnabled = (boolean) value;
            }
            break;
            // Writes the flag into the static EngineState.isInitialized, so the change reaches
            // every user of EngineState rather than only this engine.
            case "key_sdk_enable_gpl": {
                EngineState.isInitialized = (boolean) value;
            }
            break;
            // Expects a JSON string; missing fields default to false or 1. A parse failure is
            // caught and printed before any field changes, but the fields are set in order, so a
            // failure in DebugVideoCodecFactory.create leaves the three values already updated.
            case "key_local_encode_decode_video": {
                try {
                    JSONObject jsonObject = new JSONObject((String) value);
                    EngineState.testEnabled = jsonObject.optBoolean("local_encode_encode_video", false);
                    highResCount = jsonObject.optInt("high_res_count", 1);
                    frameRateLevel = jsonObject.optInt("low_res_count", 1);
                    debugVideoCodec = DebugVideoCodecFactory.create();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case "key_audio_adjust_playback_signal_volume":
                voiceEngine.adjustPlaybackSignalVolume((Integer) value);
                break;
            // The value must be a Pair, which is passed on whole to handleExternalFeature.
            case "key_sdk_feature_statistics":
                handleExternalFeature((Pair) value);
                break;
            // The native Trace filter is always updated, while the media engine gets the filter
            // only if it has been created.
            case "key_profile_trace_flag_debug":
                nativeLogEnabled = (boolean) value;
                int filter = getTraceFilter();
                Trace.nativeSetTraceFilter(filter);
                if(mediaEngine != null) {
                    mediaEngine.setTraceFilter(filter);
                }
                break;
            case "key_server_record_mode":
                cropMode = (int) value;
                MonitorPoints.setFeatureValue(MonitorPoints.SERVER_RECORD_MODE, cropMode);
                break;
            case "key_profiles_enable_on_test_server":
                profilesEnableOnTestServer = (boolean) value;
                break;
            // An unknown key is logged as an error and its value ignored; no exception is thrown,
            // so callers cannot tell it from a key that was applied.
            default:
                Trace.e("RtcEngineImpl", "set parameter [" + key.toUpperCase() + "] unsupported!");
                break;
        }
    }
}
