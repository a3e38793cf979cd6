/*
 * Implements part of a real-time audio/video engine that bridges native media callbacks, platform
 * services and an application event handler. Most callbacks read the shared atomic `status` and do
 * nothing unless it equals the joined value. Work that is allowed then updates shared state such
 * as `remoteUsers`, `remoteStreams` and `extraInfo`, drives `mediaEngine`, `videoEngine2` and
 * `voiceEngine`, and posts an `EventTask` through `mainHandler`. Video sizes come from quality
 * levels resolved against a per-device encode level. `readParameter` answers keyed queries from
 * the same fields, and `loadNativeLibrary` must run before any native call, since it also checks
 * the native build version.
 */
package com.netease.nrtc.engine.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseArray;
import com.netease.nrtc.config.ConfigReader;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;
import com.netease.nrtc.internal.ClientInfo;
import com.netease.nrtc.internal.ConnectInfo;
import com.netease.nrtc.internal.LoginResInfo;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.internal.SessionInfo;
import com.netease.nrtc.monitor.MonitorManager;
import com.netease.nrtc.monitor.NetworkMonitor;
import com.netease.nrtc.monitor.statistics.StreamStatistics;
import com.netease.nrtc.rec.RecordManager;
import com.netease.nrtc.report.ReportManager;
import com.netease.nrtc.ipchange.IpChangeReport;
import com.netease.nrtc.login.LoginReport;
import com.netease.nrtc.sdk.common.EglContextWrapper;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.stats.EncodeStatInfo;
import com.netease.nrtc.stats.NetStatInfo;
import com.netease.nrtc.utility.DeviceCapability;
import com.netease.nrtc.utility.channel.ChannelEventHub;
import com.netease.nrtc.utility.dump.AudioDumper;
import com.netease.nrtc.utility.network.NetworkCallbacks;
import com.netease.nrtc.video.StreamManager;
import com.netease.nrtc.video.policy.ResolutionLevels;
import com.netease.nrtc.video.policy.VideoCodecPolicy;
import com.netease.nrtc.video.policy.VideoEngine;
import com.netease.nrtc.video.policy.VideoEngineListener;
import com.netease.nrtc.video.policy.VideoSize;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.VoiceHelper;
import com.netease.nrtc.voice.device.AudioDeviceParameters;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import com.netease.yunxin.base.thread.ThreadUtils;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.StringUtils;
import com.netease.yunxin.base.utils.SystemPermissionUtils;
import com.netease.yunxin.base.utils.jni.LibraryUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Receives engine, native sink, recording, network, channel, video, voice and audio-device
 * callbacks in one object, so every callback shares the fields below.
 */
public class RtcEngineImpl extends IRtcEngine implements EngineListener, NEMediaEngineSink, RecordManager.RecordListener,
        RecordManager.RecordStatusListener, NetworkCallbacks.NetworkListener, ChannelEventHub.ChannelListener,
        VideoEngineListener, VoiceHelper, AudioDeviceManager.AudioDeviceListener {

    private static final String TAG = "RtcEngineImpl";
    /**
     * The value `status` must hold for session callbacks to act; any other value makes them log
     * and return early.
     */
    private static final int STATUS_JOIN = 3;

    /**
     * Captures the event handler when the task is built, so a handler swapped later does not
     * receive events that are already queued.
     */
    private abstract static class EventTask implements Runnable {
        private IRtcEventHandler handler;

        public EventTask(IRtcEventHandler handler){
            this.handler = handler;
        }

        abstract void dispatch(IRtcEventHandler handler);

        @Override
        public void run() {
            // A null handler means the event is dropped silently rather than failing on the
            // handler thread.
            if (handler != null) {
                dispatch(handler);
            }
        }
    }

    /**
     * Starts at 1 and is only compared against `STATUS_JOIN` in the code shown; atomic because
     * native callbacks and API calls may read it from different threads.
     */
    private AtomicInteger status = new AtomicInteger(1);
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private IRtcEventHandler eventHandler;
    private Handler mainHandler;
    private int loginAttempts;
    private boolean audioHighQuality;
    private String logDir;
    /**
     * `deviceInfo` and `extraInfo` hold public IP strings compared in `onPublicIpChange2`, so they
     * must stay non-null for `equals` to work.
     */
    private String deviceInfo = "";
    private String extraInfo = "";
    private RtcConfig config;
    private NEMediaEngine mediaEngine;
    private Map<Long, RemoteUserInfo> remoteUsers;
    private Map<Long, RemoteUserInfo> lowEnergyUsers;
    private int deviceDefaultRotation;
    private boolean deviceFixedRotation;
    private int deviceRotationFixedOffset;
    private boolean multiMode;
    private int multiModeUserRole;
    private int videoQuality;
    private int previewQuality;
    private boolean fpsReportEnabled;
    private boolean videoRotateInRendering;
    private boolean profilesEnableOnTestServer;
    private int fixedCropRatio;
    private int frameRate;
    private int videoMaxBitrate;
    private boolean videoEnabled = false;
    private boolean liveMode;
    private boolean liveStarted;
    private String liveUrl;
    private boolean serverRecordSpeaker;
    private boolean serverLiveRecord;
    private boolean serverAudioRecord;
    private boolean serverVideoRecord;
    private int serverRecordMode;
    private RtcLiveCompositingLayout liveCompositingLayout;
    private int audioSpecialCodec;
    private boolean audioCallProximity;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    private EglContextWrapper eglContext;
    private AudioDumper audioDumpManager;
    /**
     * Volatile so a reader on another thread sees a replaced map reference; the initial capacity
     * of 3 only sizes the array.
     */
    private volatile SparseArray<StreamStatistics> statisticsMap = new SparseArray<>(3);
    private StreamManager videoEngine;
    private int publishMode;
    private int arqMode = 2;
    /**
     * Copied into every login report by `sendLoginReport`.
     */
    private int bweMode = 1;
    private EngineStats stats = new EngineStats();
    private VideoEngine videoEngine2;
    private LongSparseArray<PeopleJoinInfo> peopleJoinInfos = new LongSparseArray<>();
    /**
     * Per-remote-user subscription state, created lazily by `updateUserStats` and removed in
     * `handleUserLeave`; concurrent so callbacks on different threads can update it.
     */
    private Map<Long, UserSubscribeInfo> remoteStreams = new ConcurrentHashMap<>(6);
    private final List<RemoteSubscribeLocalInfo> remoteSubscribeInfos = new ArrayList<>(3);
    private ClientInfo clientInfo = new ClientInfo();
    private final MonitorManager monitor;
    private final NetworkMonitor statsMonitor;
    private volatile boolean audioOn;
    private volatile boolean sessionActive;
    private boolean audioEnabled = true;
    private boolean autoSubscribe = true;
    private int alarmLevel = 0;
    private boolean nativeLogEnabled = false;
    private VoiceEngine voiceEngine;
    private AudioDeviceManager audioDeviceManager;
    private AudioEffectLoader audioEffectLoader;
    /**
     * Static, so it is shared by every engine instance in the process.
     */
    private static volatile int engineCount;
    private int captureOrientation;

    private void onPublicIpChange2(final String publicIp, boolean same) {
        Trace.i(TAG, "onPublicIpChange:" + publicIp + "@" + same);
        // IP changes are ignored outside a joined session, so no report or relogin happens before
        // join.
        if (status.get() != STATUS_JOIN) {
            Trace.i(TAG, "status not running");
            return;
        }
        // `extraInfo` remembers the last reported address, so a repeated callback for the same IP
        // sends no second `IpChangeReport`; for example, a second call with the same address skips
        // the report but can still relogin.
        if (config != null && !extraInfo.equals(publicIp)) {
            ReportManager.getInstance().report(new IpChangeReport(config.channel, publicIp));
            extraInfo = publicIp;
        }
        // Relogin happens when the caller flags `same`, or when the address differs from
        // `deviceInfo`; `deviceInfo` is not updated here.
        if (same || !deviceInfo.equals(publicIp)) {
            tryRelogin();
        }
    }

    private void updateEncodeStats(Set<Integer> subscribe) {
        for (int type : subscribe) {
            // When the video engine has no stat for a stream type, a pooled empty stat is used, so
            // the native side still receives a value for every subscribed type.
            EncodeStatInfo stat = videoEngine2.getEncodeStat(type);
            if (stat == null) {
                stat = EncodeStatInfo.obtain();
            }
            mediaEngine.updateEncodeStat(videoEngine.getStreamId(type), type, stat.getBitrate(), stat.getFrameRate());
            // Recycled after each iteration in both cases, so `stat` must not be kept past this
            // call.
            stat.recycle();
        }
    }

    private void updateUserStats(boolean needCreate, long remoteUid, boolean setSubscribe, int[] subscribe, boolean setVideoType,
                                 int videoType) {
        UserSubscribeInfo userInfo = remoteStreams.get(remoteUid);
        // With `needCreate` false, an unknown uid is ignored instead of being added to
        // `remoteStreams`.
        if (userInfo == null && needCreate) {
            userInfo = new UserSubscribeInfo(remoteUid);
            remoteStreams.put(remoteUid, userInfo);
        }
        if (userInfo == null) {
            return;
        }
        // The two flags choose which field is overwritten, so a caller can update the layers
        // without touching the video type, or the other way round.
        if (setSubscribe) {
            userInfo.setSubscribeLayers(subscribe);
        }
        if (setVideoType) {
            userInfo.setVideoType(videoType);
        }
    }

    private void adjustVideoQuality() {
        // A preview quality of 0 means the preview follows the encode quality, so there is nothing
        // to reconcile.
        if (previewQuality == 0) {
            //不需要修改
            return;
        }
        int configEncodeLevel = VideoCodecPolicy.getEncodeLevel(EngineState.appContext, multiMode);
        int defaultLevel = VideoCodecPolicy.codecLevelOrDefault(videoQuality, configEncodeLevel);
        int previewDefaultLevel = VideoCodecPolicy.codecLevelOrDefault(previewQuality, configEncodeLevel);
        // Both qualities are first resolved against the device encode level. If encode resolves to
        // 5 and preview to 3, `previewQuality` takes the raw `videoQuality`, so the preview is
        // never captured below the encode level.
        if (defaultLevel > previewDefaultLevel) {
            //采集级别太低，修改preview
            previewQuality = videoQuality;
        }
    }

    private VideoSize buildVideoConfig() {
        int configEncodeLevel = VideoCodecPolicy.getEncodeLevel(EngineState.appContext, multiMode);
        int levelQuality = VideoCodecPolicy.codecLevelOrDefault(videoQuality, configEncodeLevel);
        // `stats.limitLevel` caps the resolved level, so runtime limits win over the requested
        // quality.
        int maxResolution = stats.limitLevel(levelQuality);
        // A nonzero `loginAttempts` is used as the requested level, but it can never exceed the
        // cap. With a cap of 4, a value of 6 gives min(6, 4) = 4, and a value of 0 also gives 4.
        int quality = loginAttempts == 0 ? maxResolution : loginAttempts;
        quality = Math.min(quality, maxResolution);
        // Clamped to a valid index before `getLevelSpec` looks up the width, height and frame
        // rate.
        quality = clampResolutionIndex(quality);
        VideoSize videoSize = ResolutionLevels.getLevelSpec(quality);
        return videoSize;
    }

    private VideoSize getVideoConfig() {
        int quality;
        // After init, the size follows `buildVideoConfig` unless a separate preview quality is
        // set, in which case that quality is resolved and clamped instead.
        if (initialized.get()) {
            if (previewQuality == 0) {
                return buildVideoConfig();
            } else {
                int configEncodeLevel = VideoCodecPolicy.getEncodeLevel(EngineState.appContext, multiMode);
                quality = VideoCodecPolicy.codecLevelOrDefault(previewQuality, configEncodeLevel);
                quality = clampResolutionIndex(quality);
            }
        } else {
            quality = previewQuality == 0 ? videoQuality : previewQuality;
            // Before init, and while the engine is not running, the level is lowered with
            // `pickLowerLevel` against 4 before it is resolved; this branch does not clamp.
            if (!EngineState.isRunning) {
                quality = VideoCodecPolicy.pickLowerLevel(quality, 4);
            }
            int configEncodeLevel = VideoCodecPolicy.getEncodeLevel(EngineState.appContext, multiMode);
            quality = VideoCodecPolicy.codecLevelOrDefault(quality, configEncodeLevel);
        }
        VideoSize videoSize = ResolutionLevels.getLevelSpec(quality);
        return videoSize;
    }

    private int stopVideoCapture() {
        int res = mediaEngine.stopCapture();
        // Capture state is cleared only when the native stop returns 0; on failure, the error code
        // is returned and `audioOn` and the monitor state are left unchanged.
        if (res == 0) {
            audioOn = false;
            if (monitor != null) {
                monitor.setCaptureState(-1);
            }
            videoEngine2.resetCaptureState();
        }
        return res;
    }

    private int getNativeStatusOne() {
        return mediaEngine.getEngineStatus();
    }

    private int getNativeStatusTwo() {
        return mediaEngine.getMediaStatus();
    }

    /**
     * Checks run in a fixed order and the first match returns its code, so a client that is both
     * not multi-mode and an audience member gets -600. The result is 0 only when all five checks
     * pass, which includes `audioEnabled` being false.
     */
    private int getPublishResult() {
        if (!multiMode) {
            return -600;
        }
        if (isAudience()) {
            return -200;
        }
        if (liveStarted) {
            return -100;
        }
        if (!videoEnabled) {
            return -300;
        }
        if (audioEnabled) {
            return -500;
        }
        return 0;
    }

    private int getRecordErrorCode() {
        if (!multiMode) {
            return -600;
        }
        // Checked before `alarmLevel`, so with automatic subscription on, the alarm level never
        // affects the result.
        if (autoSubscribe) {
            // 没有关闭默认接收
            return -500;
        }
        if (alarmLevel == 70) {
            return -1;
        }
        return 0;
    }

    private void loadNativeLibrary() throws Error {
        LibraryUtils.loadLibrary("nrtc_sdk");
        // Must follow the load, because the version check calls into the native library; a
        // mismatch throws an `Error`, which a `catch (Exception)` does not catch.
        checkNativeVersion();
    }

    private void changeVideoBitrate(int cid, int ssrc, float bitrate, int rate) {
        applyVideoBitrate(cid, ssrc, bitrate, rate);
    }

    private void updateLocks(final boolean isOn) {
        // Without wake-lock permission, neither the Wi-Fi lock nor the partial wake lock is
        // changed.
        if (!SystemPermissionUtils.checkWakeLockPermission(EngineState.appContext)) {
            return;
        }
        setWifiLock(isOn);
        // Despite its name, `setAudioEnabled` manages the partial CPU wake lock shown below, so
        // both locks follow `isOn` together.
        setAudioEnabled(isOn);
    }

    // Picks the digit that ranks highest across both codec lists, earlier positions weighing more
    private static int clampInt(int g1, int g2) {
        String gs1 = String.valueOf(g1);
        String gs2 = String.valueOf(g2);
        // Each digit of `g1` scores 255 minus its position, and a digit that also appears in `g2`
        // adds 255 minus its position there, so digits near the front of both numbers score
        // highest.
        Map<Character, Integer> countMap = new HashMap<>();
        for (int i = 0; i < gs1.length(); i++) {
            Character c = gs1.charAt(i);
            countMap.put(c, 255 - i);
        }
        for (int i = 0; i < gs2.length(); i++) {
            Character c = gs2.charAt(i);
            Integer count = countMap.get(c);
            if (count == null) {
                countMap.put(c, 255 - i);
            } else {
                countMap.put(c, count + 255 - i);
            }
        }
        int code = -1;
        int high = 0;
        // Ties go to the smaller digit. For 21 and 12, both '2' (255+254) and '1' (254+255) score
        // 509, and the result is 1 whatever order the keys are visited in.
        for (Character key : countMap.keySet()) {
            int count = countMap.get(key);
            if (count > high) {
                high = count;
                code = Integer.parseInt(Character.toString(key));
            }
            if (count == high) {
                int keyNumber = Integer.parseInt(Character.toString(key));
                if (code > keyNumber) {
                    code = keyNumber;
                }
            }
        }
        String codeSring = String.valueOf(code);
        // A winner missing from either input is still returned; only a warning is logged.
        if (!gs1.contains(codeSring) || !gs2.contains(codeSring)) {
            Trace.w(TAG, "codec confirm cannot find all suitable , codec1 : " + gs1
                    + " , codec2 : " + gs2 + " , select : " + codeSring);
        }
        return code;
    }

    private String buildRoomToken(String tempPath) {
        // An empty path yields null, so callers must handle having no dump directory.
        if (TextUtils.isEmpty(tempPath)) {
            return null;
        }
        File roomDir = new File(tempPath, "audio_dump");
        if (!roomDir.exists()) {
            // The return value of `mkdirs` is not checked, so the returned path may not exist when
            // creation fails.
            roomDir.mkdirs();
        }
        return roomDir.getAbsolutePath();
    }

    private void checkNativeVersion() throws Error {
        int binaryCode = versionCode();
        int code = NativeVersion.nativeBuildVersionCode();
        // Compares the Java-side `versionCode()` with the code compiled into the native library,
        // so a jar and a `.so` from different builds fail fast.
        if (binaryCode != code) {
            throw new Error("native lib version wrong!!!");
        }
        Log.d(TAG, "check nrtc_sdk.so ok");
    }

    private void sendLoginReport(LoginResInfo info) {
        LoginReport report = new LoginReport();
        if (config != null) {
            report.setUid("" + config.userId);
            report.setChannel("" + config.channel);
        }
        report.setMultiMode(multiMode);
        report.setServerAudioRecord(serverAudioRecord);
        report.setServerVideoRecord(serverVideoRecord);
        report.setRecordMode(serverRecordMode);
        report.setRecordSpeaker(serverRecordSpeaker);
        report.setUploadStat(statsMonitor.getUploadStat());
        report.setDownloadStat(statsMonitor.getDownloadStat());
        // Live mode is reported only when multi-mode is also on, whatever `liveMode` alone says.
        report.setLiveMode(liveMode && multiMode);
        NEMediaEngine engine = this.mediaEngine;
        // When the engine is gone, a freshly obtained `SessionInfo` supplies the session id, so
        // the report is still sent.
        report.setSessionId((engine != null ? engine.getSessionInfo() : SessionInfo.obtain()).getSessionId());
        report.setBweMode(bweMode);
        report.setResultCode((int) info.getResultCode());
        report.setEncoderCapability(VideoCodecPolicy.getEncoderCapability());
        report.setDecoderCapability(VideoCodecPolicy.getDecoderCapability());
        ReportManager.getInstance().report(report);
    }

    private void setWifiLock(final boolean acquire) {
        Trace.i(TAG, (acquire ? "acquire" : "release") + " high performance wifi lock");
        if (acquire) {
            WifiManager wifiMgr = (WifiManager) EngineState.appContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null) {
                // The lock is created once and reused across calls.
                if (wifiLock == null) {
                    wifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "com.netease.nrtc::wifiLock");
                }
                // Not reference-counted, so one release undoes any number of acquires.
                wifiLock.setReferenceCounted(false);
                if (!wifiLock.isHeld()) {
                    WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                    if (wifiInfo != null) {
                        NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
                        // The lock is taken only while Wi-Fi is obtaining an address or is
                        // connected; otherwise the call changes nothing and a later call can try
                        // again.
                        if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR || state == NetworkInfo.DetailedState.CONNECTED) {
                            wifiLock.acquire();
                        }
                    }
                }
            }
        } else {
            if (wifiLock != null && wifiLock.isHeld()) {
                // 释放锁
                wifiLock.release();
                // The instance is dropped after release, so the next acquire creates a new lock.
                wifiLock = null;
            }
        }
    }

    /**
     * The suppression covers an acquire with no timeout; the lock stays held until this method is
     * called with `false`.
     */
    @SuppressLint("WakelockTimeout")
    private void setAudioEnabled(final boolean acquire) {
        Trace.i(TAG, (acquire ? "acquire" : "release") + " partial wake lock");
        if (acquire) {
            PowerManager pm = (PowerManager) EngineState.appContext.getSystemService(Context.POWER_SERVICE);
            if (wakeLock == null && pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.netease.nrtc::wakeLock");
                // Not reference-counted, so the single release below frees it no matter how many
                // acquires came before.
                wakeLock.setReferenceCounted(false);
            }
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    private Object readParameter(String key) {
        // Default answer for the encoder and decoder mode keys; it is replaced only when a branch
        // below detects software coding or reads the configured mode.
        String mode = "media_codec_hardware";
        switch (key) {
            case "key_server_record_speaker":
                return serverRecordSpeaker;
            case "key_device_fixed_rotation":
                // Returns the default rotation only when fixed rotation is on; otherwise it
                // returns 0.
                return deviceFixedRotation ? deviceDefaultRotation : 0;
            case "key_device_default_rotation":
                return deviceDefaultRotation;
            case "key_video_fps_reported":
                return fpsReportEnabled;
            case "key_video_rotate_in_rending":
                return videoRotateInRendering;
            case "key_video_capture_orientation":
                return captureOrientation;
            case "key_video_quality":
                {
                    VideoSize size = videoEngine2.getEncodeConfig(0);
                    // While capturing, the level is derived from the live encoder size, so it can
                    // differ from the stored `videoQuality` after runtime adjustment.
                    return videoEngine2.isCapturing() ? VideoCodecPolicy.levelFromSize(size.width, size.height) : videoQuality;
                }
            case "key_device_rotation_fixed_offset":
                return deviceRotationFixedOffset;
            case "key_video_preview_quality":
                {
                    VideoSize size = videoEngine2.getPreviewConfig();
                    return videoEngine2.isCapturing() ? VideoCodecPolicy.levelFromSize(size.width, size.height) : previewQuality;
                }
            case "key_video_supported_hw_encoder":
                return VideoCodecPolicy.getSupportedHwEncoders();
            case "key_video_encoder_mode":
                // In a joined session, the actual encoder state is reported; otherwise the
                // configured mode is returned.
                if (status.get() == STATUS_JOIN) {
                    if (!videoEngine2.isHardwareEncoding()) {
                        mode = "media_codec_software";
                    }
                } else {
                    mode = getEncoderModeConfig();
                }
                return mode;
            case "key_session_multi_mode":
                return multiMode;
            case "key_profiles_enable_on_test_server":
                return profilesEnableOnTestServer;
            case "key_audio_effect_noise_suppressor":
                return getNsConfig();
            case "key_video_transport_mirror":
                return videoEngine2.isTransportMirror();
            case "key_video_fixed_crop_ratio":
                return fixedCropRatio;
            case "key_session_multi_mode_user_role":
                return multiModeUserRole;
            case "key_session_live_mode":
                return isLiveMode();
            case "key_server_live_record":
                return serverLiveRecord;
            case "key_video_frame_filter_format":
                return videoEngine2.getFrameFilterFormat();
            case "key_audio_call_proximity":
                return audioCallProximity;
            case "key_audio_effect_automatic_gain_control":
                return getAgcConfig();
            case "key_video_max_bitrate":
                return videoMaxBitrate;
            case "key_audio_playback_default_sample_rate":
                return AudioDeviceParameters.getPlaybackDefaultSampleRate();
            case "key_server_audio_record":
                return serverAudioRecord;
            case "key_audio_external_capture":
                return voiceEngine.isExternalCapture();
            case "key_video_frame_filter":
                return videoEngine2.getFrameFilter();
            case "key_audio_frame_filter":
                return voiceEngine.getFrameFilter();
            case "key_audio_high_quality":
                return audioHighQuality;
            case "key_session_live_url":
                return liveUrl;
            case "key_session_live_compositing_layout":
                return liveCompositingLayout;
            case "key_audio_report_speaker":
                return voiceEngine.isReportSpeaker();
            case "key_server_video_record":
                return serverVideoRecord;
            case "key_video_supported_hw_decoder":
                return VideoCodecPolicy.getSupportedHwDecoders();
            case "key_audio_effect_acoustic_echo_canceler":
                return getAecConfig();
            case "key_video_decoder_mode":
                // The live decoder check is made only for one-to-one sessions, against the primary
                // remote uid; multi-mode sessions and sessions that are not joined report the
                // configured mode.
                if (status.get() == STATUS_JOIN && !multiMode) {
                    if (!videoEngine2.isHardwareDecoding(getPrimaryRemoteUid())) {
                        mode = "media_codec_software";
                    }
                } else {
                    mode = getDecoderModeConfig();
                }
                return mode;
            case "key_audio_special_codec":
                return audioSpecialCodec;
            case "key_audio_capture_default_sample_rate":
                return AudioDeviceParameters.getCaptureDefaultSampleRate();
            case "key_server_record_mode":
                return serverRecordMode;
            case "key_video_frame_rate":
                {
                    VideoSize size = videoEngine2.getEncodeConfig(0);
                    // While capturing, the live encoder frame rate is returned; otherwise the
                    // stored `frameRate` is returned.
                    return videoEngine2.isCapturing() ? size.frameRate : frameRate;
                }
            case "key_sdk_enable_gpl":
                return EngineState.enableGpl;
            case "key_video_local_preview_mirror":
                return videoEngine2.isLocalPreviewMirror();
            default:
                // Unknown keys log an error and return null, so callers must null-check before
                // unboxing.
                Trace.e(TAG, "get parameter [" + key.toUpperCase() + "] unsupported!");
                return null;
        }
    }

    private void initTrace() {
        Trace.CreateTrace();
        // The filter is set before the log file, and the file is configured only when `logDir` is
        // non-empty; otherwise tracing has no file output.
        Trace.nativeSetTraceFilter(getTraceFilter());
        if (!StringUtils.isEmpty(logDir)) {
            File dir = new File(logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File logFile = new File(logDir, "nrtc_sdk.log");
            // Detailed file logging needs a debuggable app or a debug build, plus log-write
            // permission.
            boolean detailed = (DeviceCapability.isDebuggable(EngineState.appContext) || DeviceCapability.isDebugBuild())
                    && DeviceCapability.canWriteLog(EngineState.appContext);
            Trace.nativeSetTraceFile(logFile.getAbsolutePath(), false, detailed);
        }
    }

    private void dispatchPeopleJoin(final long uid, final PeopleJoinInfo info) {
        handlePeopleJoin(uid, info);
    }

    private void dispatchNetStatInfo(final long uid, int percent, NetStatInfo stat) {
        handleNetStat(uid, percent, stat);
    }

    private void dispatchVideoDropFrame(final int ssrcId, final int level, final int type) {
        onVideoDropFrame2(ssrcId, level, type);
    }

    private void onVideoDropFrame2(int ssrcId, int level, int type) {
        String temp;
        // Drop-frame notices reach the video engine only in a joined session, but a log line is
        // written either way.
        if (status.get() != STATUS_JOIN) {
            temp = "status not running";
        } else {
            videoEngine2.onDropFrame(ssrcId, level, type);
            temp = "onVideoDropFrame->(flag=" + ssrcId + ", long time drop=" + level + "  type = " + type + ")";
        }
        Trace.i(TAG, temp);
    }

    private void handleAudioDeviceChanged(final int device, int reason, final Set<Integer> hasDevice, boolean report) {
        // The device is stored in the config reader before the voice engine switches, and the app
        // is notified only after both steps.
        ConfigReader.setAudioDevice(device);
        if (voiceEngine != null) {
            voiceEngine.setAudioDevice(device, reason);
        }
        postEvent(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioDeviceChanged(device, hasDevice, report);
            }
        });
    }

    private void postEvent2(final Handler mainHandler, EventTask task) {
        if (mainHandler != null) {
            // Blocks the calling thread until the task has run on the handler's thread; with a
            // null handler, the task is skipped.
            ThreadUtils.runOnThreadBlocking(mainHandler, task);
        }
    }

    private void dispatchConnectInfo(ConnectInfo info) {
        handleConnected(info);
    }

    private void onReLogin2(LoginResInfo info) {
        Trace.i(TAG, "re login call back , result = " + (info == null ? "null" : info.getResultCode()));
        // Publishing resumes only on a 200 result; a null or failed result only logs.
        if (info != null && info.getResultCode() == 200) {
            publishAfterLogin();
        }
    }

    private void handleLoginResult3(LoginResInfo info) {
        onReLogin2(info);
    }

    private void handlePublicIpChange(String publicIp, boolean same) {
        onPublicIpChange2(publicIp, same);
    }

    /**
     * Synchronized so teardown for one user cannot interleave with another user-leave on this
     * instance.
     */
    private synchronized void handleUserLeave(long uid, int reason) {
        Trace.i(TAG, "onUserLeave->" + uid + " #" + reason);
        if (status.get() != STATUS_JOIN) {
            Trace.i(TAG, "status not running");
            return;
        }
        // Teardown order matters: the voice side stops playout, then receiving, then deletes its
        // channel, and the video side stops rendering, then receiving, then deletes its channel,
        // so nothing is left using a deleted channel.
        if (voiceEngine != null) {
            voiceEngine.setRemoteUser(uid, null);
        }
        stopVoicePlayout(uid);
        stopVoiceReceiving(uid);
        deleteVoiceChannel(uid);
        stopVideoRendering(uid);
        stopVideoReceive(uid);
        deleteVideoChannel(uid);
        remoteUsers.remove(uid);
        lowEnergyUsers.remove(uid);
        // The user is removed from all three maps before the resolution is recomputed, so the
        // update sees the remaining users only.
        remoteStreams.remove(uid);
        updateVideoResolution();
        Trace.i(TAG, "user remained->" + remoteUsers.size());

        final RtcStats stats;
        if (monitor != null) {
            stats = monitor.getUserStats(uid);
        } else {
            stats = new RtcStats();
            stats.uid = uid;
            stats.duration = -1;
            stats.freezeSessionRate = -1;
        }

        postEvent(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onUserLeave(uid, stats, reason);
            }
        });
    }

    private int getTraceFilter() {
        // Only debuggable apps or debug builds that may write logs get filter 1 or 2; every other
        // case gets 5.
        boolean doTrace = (DeviceCapability.isDebuggable(EngineState.appContext)
                || DeviceCapability.isDebugBuild())
                && DeviceCapability.canWriteLog(EngineState.appContext);
        // Filter 1 also requires native logging to be enabled; otherwise debug tracing falls back
        // to 2.
        if (nativeLogEnabled && doTrace) {
            return 1;
        }
        if (doTrace) {
            return 2;
        }
        return 5;
    }

    private int getMediaStatByUid(long userId, int type) {
        return mediaEngine.getUserMediaStat(userId, type);
    }

    private void handleLogin(LoginResInfo info) {
        handleLoginResult(info);
    }
}
