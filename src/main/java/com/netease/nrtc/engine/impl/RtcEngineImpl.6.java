/*
 * Runs one real-time audio/video session: it keeps the session config, per-session flags and
 * per-account maps, and drives the network media engine, the voice engine and the video engine
 * from them. Most per-account helpers take a remote account id, or -1 to act on every entry of
 * remoteUsers. Callbacks from the engines arrive through the listener interfaces and end up as
 * events posted to mainHandler through EventTask. The status counter gates many steps, since 3 is
 * the value the handlers treat as running. A session's lifecycle uses resetFields and
 * initDefaultCodecs for defaults, initEngines to create the engines, and cleanupResources to drop
 * per-session collections.
 */
package com.netease.nrtc.engine.impl;

import android.net.wifi.WifiManager;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.Surface;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;
import com.netease.nrtc.internal.ClientInfo;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.monitor.MonitorManager;
import com.netease.nrtc.monitor.MonitorPoints;
import com.netease.nrtc.monitor.MonitorService;
import com.netease.nrtc.monitor.statistics.StreamStatistics;
import com.netease.nrtc.rec.RecordManager;
import com.netease.nrtc.report.ReportManager;
import com.netease.nrtc.disconnect.DisconnectReport;
import com.netease.nrtc.sdk.common.EglContextWrapper;
import com.netease.nrtc.utility.channel.ChannelEventHub;
import com.netease.nrtc.utility.network.NetworkCallbacks;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.policy.VideoCodecPolicy;
import com.netease.nrtc.video.policy.VideoEngine;
import com.netease.nrtc.video.policy.VideoEngineListener;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.VoiceEngineCallback;
import com.netease.nrtc.voice.config.VoiceHelper;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import com.netease.yunxin.base.thread.ThreadUtils;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Checker;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements the listener interfaces of the media, recording, network, channel, video, voice and
 * audio-device parts, so this one object receives all their callbacks and can route them through
 * the shared state below.
 */
public class RtcEngineImpl extends IRtcEngine implements EngineListener, NEMediaEngineSink, RecordManager.RecordListener, RecordManager.RecordStatusListener, NetworkCallbacks.NetworkListener, ChannelEventHub.ChannelListener, VideoEngineListener, VoiceEngineCallback, AudioDeviceManager.AudioDeviceListener {

    private static final String TAG="RtcEngineImpl";

    /**
     * Static, so its value is shared by every engine instance in the process; volatile makes
     * writes visible across threads.
     */
    private static volatile int instanceState;

    /**
     * Target thread for EventTask posts and for the relogin callback scheduled by scheduleRelogin.
     */
    private Handler mainHandler;
    /**
     * 事件回调
     */
    private IRtcEventHandler eventHandler;
    private String channelName;
    /**
     * Its userId is the local account; the per-account helpers compare against it to skip the
     * local user.
     */
    private RtcConfig config;
    private int audioCodec;
    private int videoCodec;
    /**
     * Passed with bandwidthLimited to the video engine's configureReceiver for each remote user
     * whose video is started.
     */
    private int connectionState;
    private int publishMode;
    private boolean bandwidthLimited;
    private int loginAttempts;

    // 媒体引擎
    private NEMediaEngine mediaEngine;
    // 语音引擎
    private VoiceEngine voiceEngine;
    /**
     * 视频引擎
     */
    private VideoEngine videoEngine2;
    private RecordManager recorder;
    /**
     * 功耗控制
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * WiFi锁
     */
    private WifiManager.WifiLock wifiLock;
    /**
     * EGL上下文
     */
    private EglContextWrapper eglContext;
    /**
     * 音频设备管理器
     */
    private AudioDeviceManager audioDeviceManager;
    /**
     * 监控系统
     */
    private final MonitorManager monitor;
    /**
     * 音效加载器
     */
    private AudioEffectLoader audioEffectLoader;

    /**
     * Caps the decode level in computeVideoResolution through limitDecodeLevel.
     */
    private VideoPrivilege privilege = new VideoPrivilege();

    private int frameRate;
    private boolean multiMode;
    private int audioMode;
    private int videoQuality;
    private int previewQuality;
    private boolean fpsReportEnabled;
    /**
     * Starts at 1; only when it equals 3 do setAnchorId push to the media engine, applyVoiceState
     * act, and the disconnect and protocol handlers run.
     */
    private AtomicInteger status = new AtomicInteger(1);
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Holds the result of the last media-engine login made in isCallEstablished.
     */
    private AtomicBoolean joinPending = new AtomicBoolean(false);
    /**
     * While set, handleDisconnect neither reports nor posts the disconnect event.
     */
    private AtomicBoolean reconnecting = new AtomicBoolean(false);
    /**
     * Incremented by handleDisconnect when it is about to relogin; relogin is tried only while the
     * old value is below 2.
     */
    private AtomicInteger reloginCount = new AtomicInteger(0);
    private AtomicBoolean pendingReconnect = new AtomicBoolean(false);
    private int deviceDefaultRotation;
    private boolean deviceFixedRotation;
    private int deviceRotationFixedOffset;
    private boolean liveMode;
    /**
     * Last orientation sent to the video engine; -1 is not a value updateOrientation computes from
     * non-negative inputs, so the first call always counts as a change.
     */
    private int cachedVideoMode = -1;
    private boolean serverAudioRecord;
    private boolean serverVideoRecord;
    private boolean serverRecordSpeaker;
    private int cropMode;
    private boolean audioCallProximity;
    private boolean enableBwe;
    private String anchorId;
    private boolean audioHighQuality;
    private boolean liveStarted;
    private boolean localAudioMuted;
    private boolean serverLiveRecord;
    private int captureOrientation;
    private int fixedCropRatio;
    private int heartbeatIntervalMs;
    private int audioSpecialCodec;
    private int recordFormat;
    private int encryptType;
    private String encryptKey;
    private boolean nativeLogEnabled = false;
    private boolean profilesEnableOnTestServer;
    private RtcLiveCompositingLayout liveCompositingLayout;

    private boolean videoEnabled = false;

    /**
     * -1 marks no current user; cleanupResources restores it.
     */
    private AtomicInteger currentUserId = new AtomicInteger(-1);
    /**
     * A value of 3 makes applyQosConfig force codecMode back to 0.
     */
    private int qosMode = 2;
    private ClientInfo clientInfo = new ClientInfo();
    private boolean audioEnabled = true;
    private boolean autoSubscribe = true;
    /**
     * When non-zero, clampResolutionIndex raises any resolution index below 4 to 4.
     */
    private int codecMode = 1;
    /**
     * Filled lazily by getStatistics, one entry per stream type.
     */
    private volatile SparseArray<StreamStatistics> statisticsMap = new SparseArray<>(3);
    private LongSparseArray<PeopleJoinInfo> peopleJoinInfos = new LongSparseArray<>();
    /**
     * Keyed by account id; the per-account helpers iterate its keys or values when given -1.
     */
    private Map<Long, RemoteUserInfo> remoteUsers;
    /**
     * Concurrent map of per-account subscription state; isUserConnected reads its video flag.
     */
    private Map<Long, UserSubscribeInfo> remoteStreams = new ConcurrentHashMap<>(6);
    private Map<Long, RemoteUserInfo> lowEnergyUsers;

    /**
     * A plain ArrayList, so cleanupResources clears it while holding the list's own monitor.
     */
    private final List<RemoteSubscribeLocalInfo> remoteSubscribeInfos = new ArrayList<>(3);

    private volatile boolean audioSubscribed;
    private volatile boolean audioOn;

    /**
     * Stores the new anchor and, only while status is 3, hands it to the media engine at once;
     * otherwise it is just kept in the field. A monitor point is recorded only when a non-empty
     * anchor is replaced by a different one, e.g. "a" to "b" records, while null to "a" or "a" to
     * "a" does not.
     */
    private void setAnchorId(String uid) {
        if (!TextUtils.isEmpty(anchorId) && !anchorId.equals(uid)) {
            MonitorPoints.record(MonitorPoints.ANCHOR_CHANGED);
        }
        anchorId = uid;
        if (status.get() == 3) {
            mediaEngine.setAnchorId(anchorId);
        }
    }

    /**
     * Derives audioEnabled, autoSubscribe and codecMode; with clearLocal true the shared
     * clientInfo is reset first, so multi mode then reads its reset values.
     */
    private void applyQosConfig(boolean clearLocal) {
        ClientInfo info = this.clientInfo;
        if (clearLocal) {
            info.reset();
        }
        // Only multi mode takes the client's choices; single mode always forces audio on,
        // auto-subscribe on and codec mode 0.
        if (multiMode) {
            audioEnabled = info.isAudioEnabled();
            autoSubscribe = info.isAutoSubscribe();
            codecMode = info.getCodecMode();
        } else {
            audioEnabled = true;
            autoSubscribe = true;
            codecMode = 0;
        }
        // A qosMode of 3 supports only codec mode 0, so any multi-stream choice is dropped with a
        // warning; e.g. codecMode 1 with qosMode 3 ends as 0.
        if (codecMode != 0) {
            if (qosMode == 3) {
                codecMode = 0;
                Trace.w(TAG,
                        -300000L,
                        " video qos strategy is screen sharing , only support PUBLISH_MODEL_SINGLE_STREAM");
            }
        }
    }

    /**
     * Order matters: the media engine is initialised before the monitor service starts, and voice
     * creation follows; failure of either of those two throws RuntimeException and stops the rest,
     * while a failed video create is only traced. channelName must already be set, since the voice
     * engine gets a room token built from it.
     */
    private void initEngines() throws RuntimeException {
        mediaEngine = new NEMediaEngine(this);
        voiceEngine =
                new VoiceEngine(EngineState.appContext,
                        this,
                        this,
                        buildRoomToken(channelName));
        videoEngine2 = new VideoEngine(EngineState.appContext, this, this);
        recorder = RecorderProvider.get();
        if (!Checker.traceFuncState(mediaEngine.init(), TAG, "net#init")) {
            throw new RuntimeException("net engine init error");
        }
        MonitorService.getInstance().start();
        boolean createVoe = Checker.traceFuncState(voiceEngine.create(), TAG, "voe#create");
        if (!createVoe) {
            throw new RuntimeException("voe create error");
        }
        if (videoEngine2 != null) {
            Checker.traceFuncState(videoEngine2.create(), TAG, "vie#create");
        }
    }

    private void handlePeopleLeft(long accountId, int reason) {
        onUserLeave(accountId, reason);
    }

    /**
     * JELLY_BEAN_MR1 is API 17; the EGL14 context type is used only when the wrapper supports it
     * and the device meets that level, otherwise the EGL10 type, and the cast must match what the
     * wrapper holds.
     */
    private void initEglContext() {
        eglContext = EglContextWrapper.createEglContext();
        if (eglContext.isEGL14Supported() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            updateSharedEGLContext((EGLContext) eglContext.getEglContext());
        } else {
            updateSharedEGLContext((javax.microedition.khronos.egl.EGLContext) eglContext.getEglContext());
        }
    }

    /**
     * Turns a display rotation into a video orientation and sends it only when it differs from
     * cachedVideoMode; the display-rotation timestamp is reset on every call.
     */
    private void updateOrientation(int rotation) {
        int degrees = 0;
        switch(rotation) {
            // 90 and 270 are swapped because the display rotation is inverted into the angle the
            // frame needs; unknown values keep 0.
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 270;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 90;
                break;
        }

        // Example: ROTATION_90 gives 270, and if the converted offset is 180 the result is (270 +
        // 180) % 360 = 90.
        final int videoRotation = (degrees + VideoUtils.surfaceRotationToRealWorldRotation(deviceRotationFixedOffset)) % 360;
        if (videoRotation != cachedVideoMode) {
            cachedVideoMode = videoRotation;
            Trace.i(TAG, "orientationChanged -> " + cachedVideoMode);
            if (videoEngine2 != null) {
                videoEngine2.setOrientation(cachedVideoMode);
            }
        }
        VideoUtils.restDisplayRotationTime();
    }

    /**
     * Skips the local account and does nothing while config is null. For one account it creates
     * the voice channel, starts receiving and starts playout, letting exceptions propagate; for -1
     * it sets up each remote account, then starts playout for all at once.
     */
    private void startVoicePlayout(long account) {
        Trace.i(TAG, "startVoicePlayout ->" + account);
        if (config != null && config.userId != account) {
            if (account == -1) {
                for (Long otherAccountId : remoteUsers.keySet()) {
                    if (otherAccountId != config.userId) {
                        // Each account is wrapped on its own so one failing channel does not stop
                        // the rest of the loop.
                        try {
                            voiceEngine.createChannel(otherAccountId);
                            voiceEngine.startReceiving(otherAccountId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                voiceEngine.startPlayoutAll();
            } else {
                voiceEngine.createChannel(account);
                voiceEngine.startReceiving(account);
                voiceEngine.startPlayout(account);
            }
        }
        Trace.i(TAG, "startVoicePlayout done");
    }

    private void initAudioEffect() {
        audioEffectLoader = AudioEffectLoader.create(this);
        voiceEngine.setAudioEffectLoader(audioEffectLoader);
    }

    /**
     * Acts only while status is 3. Reason 1 may trigger a relogin and reason 3 leaves the channel;
     * the disconnect is reported and posted unless reconnecting is set.
     */
    private void handleDisconnect(final int reason) {
        Trace.i(TAG, "onDisconnectServer:" + reason);
        if (status.get() != 3) {
            Trace.i(TAG, "status not running");
            return;
        }
        // Short-circuit order means reloginCount is only incremented once the first three checks
        // pass; old values 0 and 1 pass, so at most two relogins are tried per counter reset.
        if (isEnabled() && reason == 1 && hasPublishedVideo() && reloginCount.getAndIncrement() < 2) {
            Trace.i(TAG, "disconnect server, login again!");
            tryRelogin();
        }
        if (reason == 3) {
            leaveChannel();
        }
        if (!reconnecting.get()) {
            if (config != null) {
                ReportManager.getInstance().report(new DisconnectReport(config.userId, String.valueOf(reason)));
            }
            postEvent(mainHandler, new EventTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onDisconnectServer(reason);
                }
            });
        }
    }

    /**
     * With -1, stops receiving for every remote account, catching failures per account; a single
     * account is stopped directly and the local account is ignored.
     */
    private void stopVoiceReceiving(long account) {
        Trace.i(TAG, "stopVoiceReceiving ->" + account);
        if (config.userId != account) {
            if (account == -1) {
                for (Long otherAccountId : remoteUsers.keySet()) {
                    if (otherAccountId != config.userId) {
                        try {
                            voiceEngine.stopReceiving(otherAccountId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                voiceEngine.stopReceiving(account);
            }
        }
        Trace.i(TAG, "stopVoiceReceiving done");
    }

    /**
     * Drops all per-session user and subscription state and resets the audio flags, leaving the
     * engines themselves untouched.
     */
    private void cleanupResources() {
        peopleJoinInfos.clear();
        remoteUsers.clear();
        lowEnergyUsers.clear();
        currentUserId.set(-1);
        remoteStreams.clear();
        synchronized (remoteSubscribeInfos) {
            remoteSubscribeInfos.clear();
        }
        audioOn = false;
        audioSubscribed = false;
    }

    /**
     * Posted to mainHandler so the application handler runs on that thread; ignored unless status
     * is 3.
     */
    private void handleProtocolIncompatible(final int reason) {
        Trace.i(TAG, "onProtocolIncompatible->" + reason);
        if (status.get() != 3) {
            Trace.i(TAG, "status not running");
            return;
        }
        postEvent(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onProtocolIncompatible(reason);
            }
        });
    }

    /**
     * Removes the account from the monitor before deleting its voice channel; with -1 this is done
     * for each remote account, catching failures per account.
     */
    private void deleteVoiceChannel(long account) {
        Trace.i(TAG, "deleteVoiceChannel ->" + account);
        if (config.userId != account) {
            if (account == -1) {
                for (Long otherAccountId : remoteUsers.keySet()) {
                    if (otherAccountId != config.userId) {
                        try {
                            if (monitor != null) {
                                monitor.removeUser(otherAccountId);
                            }
                            voiceEngine.deleteChannel(otherAccountId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if (monitor != null) {
                    monitor.removeUser(account);
                }
                voiceEngine.deleteChannel(account);
            }
        }
        Trace.i(TAG, "deleteVoiceChannel done");
    }

    /**
     * Restores configuration fields to their defaults, e.g. frameRate 15, recordFormat 4,
     * audioMode 1 and heartbeatIntervalMs -1; codecs come from initDefaultCodecs and collections
     * are cleared by cleanupResources.
     */
    private void resetFields() {
        serverAudioRecord = false;
        serverVideoRecord = false;
        serverRecordSpeaker = false;
        cropMode = 0;
        audioCallProximity = true;
        enableBwe = true;
        videoQuality = 0;
        previewQuality = 0;
        audioMode = 1;
        multiMode = false;
        fpsReportEnabled = false;
        deviceDefaultRotation = 0;
        deviceFixedRotation = false;
        deviceRotationFixedOffset = 0;
        liveMode = false;
        anchorId = null;
        frameRate = 15;
        liveCompositingLayout = null;
        audioHighQuality = true;
        liveStarted = false;
        localAudioMuted = false;
        serverLiveRecord = false;
        captureOrientation = 0;
        fixedCropRatio = 0;
        heartbeatIntervalMs = -1;
        audioSpecialCodec = -1;
        recordFormat = 4;
        encryptType = 0;
        encryptKey = null;
        nativeLogEnabled = false;
        profilesEnableOnTestServer = false;
    }

    /**
     * Unlike the other events, this calls the handler directly on the calling thread instead of
     * posting to mainHandler.
     */
    private void handleLiveEvent(final int event) {
        Trace.i(TAG, "onLiveEvent:" + event);
        if (eventHandler != null) {
            eventHandler.onLiveEvent(event);
        }
    }

    /**
     * Stops playout for one remote account, or for every remote account when given -1; the local
     * account is skipped in both cases.
     */
    private void stopVoicePlayout(long account) {
        Trace.i(TAG, "stopVoicePlayout ->" + account);
        if (config.userId != account) {
            if (account == -1) {
                for (Long otherAccountId : remoteUsers.keySet()) {
                    if (otherAccountId == config.userId) {
                        continue;
                    }
                    voiceEngine.stopPlayout(otherAccountId);
                }
            } else {
                voiceEngine.stopPlayout(account);
            }
        }
        Trace.i(TAG, "stopVoicePlayout done");
    }

    /**
     * Example: 1 maps to 3001 and 5 to 3005; any value outside 1..5 gives 0.
     */
    private static int mapAudienceType(int audienceType) {
        int clams;
        switch (audienceType) {
            case 1:
                clams = 3001;
                break;
            case 2:
                clams = 3002;
                break;
            case 3:
                clams = 3003;
                break;
            case 4:
                clams = 3004;
                break;
            case 5:
                clams = 3005;
                break;
            default:
                clams = 0;
                break;
        }
        return clams;
    }


    /**
     * True only in multi mode with audioMode 1; after resetFields multiMode is false, so the
     * default is not audience.
     */
    private boolean isAudience() {
        return multiMode && audioMode == 1;
    }

    /**
     * Returns false only for the local account; for an account missing from remoteUsers nothing
     * starts but true is still returned. Each user's level is the smaller of the engine maximum
     * and the user's level, e.g. user 13 with maximum 12 gives 12, which toResolutionLevel turns
     * into 1.
     */
    private boolean startVideoReceive(long account) {
        Trace.i(TAG, "startVideoReceive ->" + account);
        boolean ret = true;

        if (config.userId != account) {
            if (account == -1) {
                for (RemoteUserInfo user : remoteUsers.values()) {
                    videoEngine2.setDecodeLevel(user.uid, toResolutionLevel(Math.min(NEMediaEngine.getMaxVideoLevel(), user.videoLevel)));
                    videoEngine2.configureReceiver(user.uid, connectionState, bandwidthLimited, isVideoProtocolSupported());
                    videoEngine2.setRenderLevel(user.uid, toResolutionLevel(Math.min(NEMediaEngine.getMaxVideoLevel(), user.videoLevel)));
                    // Decode and render levels and receiver settings are applied before receive
                    // and rendering start, and the network side is started last.
                    videoEngine2.startReceive(user.uid);
                    videoEngine2.startRendering(user.uid);
                    mediaEngine.startVideoReceive(user.uid);
                }
            } else {
                RemoteUserInfo user = remoteUsers.get(account);
                if (user != null) {
                    videoEngine2.setDecodeLevel(user.uid, toResolutionLevel(Math.min(NEMediaEngine.getMaxVideoLevel(), user.videoLevel)));
                    videoEngine2.configureReceiver(user.uid, connectionState, bandwidthLimited, isVideoProtocolSupported());
                    videoEngine2.setRenderLevel(user.uid, toResolutionLevel(Math.min(NEMediaEngine.getMaxVideoLevel(), user.videoLevel)));
                    videoEngine2.startReceive(user.uid);
                    videoEngine2.startRendering(user.uid);
                    mediaEngine.startVideoReceive(user.uid);
                }
            }
        } else {
            ret = false;
        }

        Trace.i(TAG, "startVideoReceive done");
        return ret;
    }

    /**
     * Only 1, 2 and 4 are mapped, to 3101, 3102 and 3104; 3 and any other value give 0.
     */
    private static int mapSessionErrorCode(int code) {
        int officialCode;
        switch (code) {
            case 1:
                officialCode = 3101;
                break;
            case 2:
                officialCode = 3102;
                break;
            case 4:
                officialCode = 3104;
                break;
            default:
                officialCode = 0;
        }
        return officialCode;
    }

    /**
     * Software unless a hardware encoder is available; then an override selects hardware,
     * otherwise support selects auto, otherwise it stays software.
     */
    private String getHardwareCodecMode() {
        String value = "media_codec_software";
        if (VideoCodecPolicy.isHwEncoderAvailable()) {
            if (VideoCodecPolicy.isHwEncodeOverride()) {
                value = "media_codec_hardware";
            } else if (VideoCodecPolicy.isHwEncoderSupported()) {
                value = "media_codec_auto";
            }
        }
        return value;
    }

    /**
     * Unlike the voice helpers, there is no local-account check here; -1 deletes the video channel
     * of every entry in remoteUsers.
     */
    private void deleteVideoChannel(long account) {
        Trace.i(TAG, "deleteVideoChannel ->" + account);
        if (account == -1) {
            for (RemoteUserInfo user : remoteUsers.values()) {
                videoEngine2.deleteChannel(user.uid);
            }
        } else {
            videoEngine2.deleteChannel(account);
        }
        Trace.i(TAG, "deleteVideoChannel done");
    }

    /**
     * Example: 3 maps to 1003 and 10 to 1110; unlisted codes such as 6 give 0.
     */
    private static int mapMediaErrorCode(int code) {
        switch (code) {
            case 1:
                return 1001;
            case 2:
                return 1002;
            case 3:
                return 1003;
            case 4:
                return 1004;
            case 5:
                return 1005;
            case 10:
                return 1110;
            case 11:
                return 1111;
            default:
                return 0;
        }
    }

    /**
     * Same three-way choice as getHardwareCodecMode, but from the decoder checks.
     */
    private String getVideoDecoderType() {
        String value = "media_codec_software";
        if (VideoCodecPolicy.isHwDecoderAvailable()) {
            if (VideoCodecPolicy.isHwDecodeOverride()) {
                value = "media_codec_hardware";
            } else if (VideoCodecPolicy.isHwDecoderSupported()) {
                value = "media_codec_auto";
            }
        }
        return value;
    }


    private void stopVideoRendering(long account) {
        Trace.i(TAG, "stopVideoRending(" + account + ") start");
        if (account == -1) {
            for (RemoteUserInfo user : remoteUsers.values()) {
                videoEngine2.stopRendering(user.uid);
            }
        } else {
            videoEngine2.stopRendering(account);
        }
        Trace.i(TAG, "stopVideoRending(" + account + ") done");
    }

    /**
     * Example: 12 gives 1, 13 or more gives 2, and anything below 12 gives 0.
     */
    private static int toResolutionLevel(int policyLevel) {
        if (policyLevel == 12) {
            return 1;
        }
        if (policyLevel >= 13) {
            return 2;
        }
        return 0;
    }

    /**
     * Selects the echo-cancellation mode string: disabled, or enabled with either the SDK or the
     * platform implementation preferred.
     */
    private String getAudioEffectMode() {
        return VoiceHelper.isAecEnabled()
                ? VoiceHelper.isSdkAecPreferred()
                ? "audio_effect_mode_sdk_builtin_priority"
                : "audio_effect_mode_platform_builtin_priority"
                : "audio_effect_mode_disable";
    }

    /**
     * Stops the network side before the video engine, the reverse of the order used in
     * startVideoReceive.
     */
    private void stopVideoReceive(long account) {
        Trace.i(TAG, "stopVideoReceive(" + account + ") start");
        if (account == -1) {
            for (RemoteUserInfo user : remoteUsers.values()) {
                mediaEngine.stopVideoReceive(user.uid);
                videoEngine2.stopReceive(user.uid);
            }
        } else {
            mediaEngine.stopVideoReceive(account);
            videoEngine2.stopReceive(account);
        }
    }

    // Swaps types 5 and 6, all other values pass through.
    private static int clampCodec(int codec) {
        switch (codec) {
            case 5:
                return 6;
            case 6:
                return 5;
            default:
                return codec;
        }

    }

    private int getNetworkQuality(long account) {
        return mediaEngine.getNetworkQuality(account);
    }

    /**
     * Same three-way choice as getAudioEffectMode, driven by the noise-suppression settings.
     */
    private String getAudioEffectModeByType() {
        return VoiceHelper.isNsEnabled()
                ? VoiceHelper.isSdkNsPreferred()
                ? "audio_effect_mode_sdk_builtin_priority"
                : "audio_effect_mode_platform_builtin_priority"
                : "audio_effect_mode_disable";
    }

    /**
     * Example: with a non-zero codecMode, index 2 is warned about and becomes 4, while 6 passes
     * unchanged; codec mode 0 returns every index as given.
     */
    private int clampResolutionIndex(int index) {
        if (codecMode == 0) {
            return index;
        }
        if (index < 4) {
            Trace.w(TAG, -300000L, "resolution is too low , resolutionIndex : " + index);
            return 4;
        }
        return index;
    }


    /**
     * Same three-way choice again, driven by the automatic gain control settings.
     */
    private String getAudioEffectModeSecondary() {
        return VoiceHelper.isAgcEnabled()
                ? VoiceHelper.isSdkAgcPreferred()
                ? "audio_effect_mode_sdk_builtin_priority"
                : "audio_effect_mode_platform_builtin_priority"
                : "audio_effect_mode_disable";
    }

    /**
     * True only when the account has an entry and its video is subscribed; audio subscription is
     * not considered.
     */
    private boolean isUserConnected(long account) {
        UserSubscribeInfo userSubscribeStatus = remoteStreams.get(account);
        if (userSubscribeStatus != null && userSubscribeStatus.isVideoSubscribed()) {
            return true;
        }
        return false;
    }

    /**
     * Both defaults depend on multiMode, so it must already hold the session's value when this
     * runs.
     */
    private void initDefaultCodecs() {
        // 初始化编码器类型
        audioCodec = VoiceHelper.getDefaultAudioCodec(multiMode);
        videoCodec = VideoCodecPolicy.getDefaultLevel(multiMode);
        Trace.i(TAG, "default audio codec=" + audioCodec + ", video codec=" + videoCodec);
        bandwidthLimited = false;
    }

    /**
     * No-op unless status is 3 and the media engine exists.
     */
    private void applyVoiceState(long uid) {
        if (status.get() != 3) {
            return;
        }
        if (mediaEngine != null) {
            mediaEngine.updateVoiceState(uid);
        }
    }

    /**
     * Only modes 0 and 1 are accepted; any other value is invalid.
     */
    private boolean isSimulcastModeInvalid(int mode) {
        return mode != 0 && mode != 1;
    }

    /**
     * The decode level is raised to at least the chosen encode level, then capped by the
     * privilege; e.g. fallback 10 and encode 12 give 12 before the cap.
     */
    private int computeVideoResolution() {
        int defaultLevel = VideoCodecPolicy.getEncodeLevel(EngineState.appContext, multiMode);
        int defaultMinimum = VideoCodecPolicy.getFallbackLevel(multiMode);
        Trace.i(TAG, "default video encode res=" + defaultLevel + ", video decode res=" + defaultMinimum);

        final int encodeLevel = VideoCodecPolicy.codecLevelOrDefault(videoQuality, defaultLevel);
        defaultMinimum = Math.max(defaultMinimum, encodeLevel);
        Trace.i(TAG, "user setting video encode res=" + encodeLevel + ", video decode res=" + defaultMinimum);

        defaultMinimum = privilege.limitDecodeLevel(defaultMinimum);
        Trace.i(TAG, "privilege video decode res=" + defaultMinimum);
        return defaultMinimum;
    }


    /**
     * Posts the relogin callback to mainHandler, so the application sees it on that thread.
     */
    private void scheduleRelogin(final int reason) {
        Trace.i(TAG, "re login callback , reason : " + reason);
        ThreadUtils.runOnThread(mainHandler, () -> {
            RtcEngineImpl.this.notifyRelogin(reason);
        });
    }

    /**
     * 获取视频统计信息
     */
    private StreamStatistics getStatistics(int streamType) {
        StreamStatistics calculator = statisticsMap.get(streamType);
        if (calculator == null) {
            calculator = new StreamStatistics();
            statisticsMap.put(streamType, calculator);
        }
        return calculator;
    }

    /**
     * Without config the local account is unknown, so rendering stops for every entry; otherwise
     * every account except the local one stops.
     */
    private void stopRemoteRendering() {
        if (config == null) {
            stopVideoRendering(-1);
            return;
        }
        for (RemoteUserInfo user : remoteUsers.values()) {
            if (user.uid == config.userId) {
                continue;
            }
            videoEngine2.stopRendering(user.uid);
        }
    }

    private void notifyRelogin(int reason) {
        eventHandler.onReloginCallback(reason, config);
    }

    /**
     * Logs in only when hasPublishedVideo is true and stores the result in joinPending, then
     * applies media settings and the audio bitrate. Send bitrate is 64/32 kbps when voice sending
     * is active, else 48/32 for high quality, else 20/8; receive is 500. The return value keeps
     * the previous joinPending when no login was made.
     */
    private boolean isCallEstablished() {
        if (hasPublishedVideo()) {
            joinPending.set(mediaEngine.login(buildEngineConfig(), buildLoginExtraConfig()));
        }
        applyMediaSettings();
        if (mediaEngine != null) {
            int kbps = 20;
            int minKbps = 8;
            int recvKbps = 500;
            if (isVoiceSendActive()) {
                kbps = 64;
                minKbps = 32;
            } else if (audioHighQuality) {
                kbps = 48;
                minKbps = 32;
            }
            mediaEngine.setAudioBitrate(kbps, minKbps, recvKbps, 300);
        }
        return joinPending.get();
    }

    private void handleRelogin(int reason) {
        scheduleRelogin(reason);
    }

    /**
     * False only when joinPending and reconnecting are both set; every other combination returns
     * true.
     */
    private boolean hasPublishedVideo() {
        return !joinPending.get() || !reconnecting.get();
    }

    /**
     * Captures the event handler when created, so a handler assigned later is not seen by tasks
     * already posted; run skips dispatch when the captured handler is null.
     */
    private abstract static class EventTask implements Runnable {
        private IRtcEventHandler handler;

        public EventTask(IRtcEventHandler handler) {
            this.handler = handler;
        }

        abstract void dispatch(IRtcEventHandler handler);

        @Override
        public void run() {
            if (handler != null) {
                dispatch(handler);
            }
        }
    }

}
