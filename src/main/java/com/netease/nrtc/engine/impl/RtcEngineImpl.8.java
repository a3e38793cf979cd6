/*
 * Runs the voice and video call engine: it joins and leaves a channel, turns local and remote
 * audio and video on and off, and relays media engine callbacks to the app's event handler. The
 * `status` counter moves from stopped to joining and then to in-channel in `joinChannel`, and from
 * in-channel to leaving and back to stopped in `leaveChannel`. `initialized` gates every call into
 * the video and voice engines that needs an established call. Most native callbacks are moved onto
 * the UI thread or the main handler before they touch state. Events reach the app through
 * `EventTask`, which binds the handler that is current when the task is posted. `dispose` leaves
 * the channel first if needed and then releases and nulls the sub-engines, so no other engine
 * method can run after it.
 */
package com.netease.nrtc.engine.impl;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;

import com.netease.nrtc.config.ConfigKeys;
import com.netease.nrtc.config.ConfigReader;
import com.netease.nrtc.config.ConfigSnapshot;
import com.netease.nrtc.debug.INrtcDebugLocalEncodeDecodeVideo;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.engine.rawapi.VoiceRxStatistics;
import com.netease.nrtc.internal.ConnectInfo;
import com.netease.nrtc.internal.InternalUtils;
import com.netease.nrtc.internal.LoginResInfo;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.internal.PublishVideoProfile;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.monitor.CallStatsMonitor;
import com.netease.nrtc.monitor.MonitorCenter;
import com.netease.nrtc.monitor.MonitorManager;
import com.netease.nrtc.monitor.MonitorPoints;
import com.netease.nrtc.profile.ProfileManager;
import com.netease.nrtc.rec.RecordManager;
import com.netease.nrtc.report.ReportCache;
import com.netease.nrtc.report.ReportManager;
import com.netease.nrtc.function.FunctionCall;
import com.netease.nrtc.function.FunctionName;
import com.netease.nrtc.report.log.LogUploadEvent;
import com.netease.nrtc.report.firstrecv.PullRequestEvent;
import com.netease.nrtc.report.firstrecv.StreamPullEvent;
import com.netease.nrtc.sdk.common.EglContextWrapper;
import com.netease.nrtc.stats.NetStatInfo;
import com.netease.nrtc.utility.AudioRouter;
import com.netease.nrtc.utility.CrashHandler;
import com.netease.nrtc.utility.DeviceCapability;
import com.netease.nrtc.utility.TaskExecutor;
import com.netease.nrtc.utility.channel.ChannelEventHub;
import com.netease.nrtc.utility.dump.AudioDumpManager;
import com.netease.nrtc.utility.network.NetworkCallbacks;
import com.netease.nrtc.video.VideoSource;
import com.netease.nrtc.video.policy.VideoEngine;
import com.netease.nrtc.video.policy.VideoEngineListener;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.VoiceHelper;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import com.netease.yunxin.base.annotation.Privilege;
import com.netease.yunxin.base.crypto.MD5;
import com.netease.yunxin.base.thread.ThreadUtils;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Checker;
import com.netease.yunxin.base.utils.FileUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Voice/video call engine
 */
public class RtcEngineImpl extends IRtcEngine implements EngineListener,
        NEMediaEngineSink, RecordManager.RecordListener,
        RecordManager.RecordStatusListener, NetworkCallbacks.NetworkListener,
        ChannelEventHub.ChannelListener, VideoEngineListener,
        VoiceHelper, AudioDeviceManager.AudioDeviceListener {

    private static volatile int engineCount;
    private int videoQuality;
    private int audioMode;
    private boolean multiMode;
    private boolean fpsReportEnabled;
    private boolean audioRouteLocked;
    private RtcLiveCompositingLayout liveCompositingLayout;
    private boolean audioHighQuality;
    private boolean liveStarted;
    private boolean localAudioMuted;
    private boolean noiseSuppress;
    private boolean profilesEnableOnTestServer;
    private AudioEffectLoader audioEffectLoader;
    private EglContextWrapper eglContext;
    private RtcConfig config;
    private NEMediaEngine mediaEngine;
    private RecordManager recorder;
    private VoiceEngine voiceEngine;
    private VideoEngine videoEngine2;
    private int frameRate;
    private int videoCodec;
    private boolean frontCamera;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    private EngineSettings settings = new EngineSettings();
    // 1: stopped, 2: joining, 3: in channel, 4: leaving
    private AtomicInteger status = new AtomicInteger(1);
    /**
     * True only while a call is established. `leaveChannel` clears it with getAndSet, and
     * callbacks check it before they touch `videoEngine2`.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * These reconnect flags and the relogin counter are all reset at the start of `leaveChannel`,
     * before its status check, so even a failed leave clears them.
     */
    private AtomicBoolean joinPending = new AtomicBoolean(false);
    private AtomicBoolean reconnecting = new AtomicBoolean(false);
    private AtomicInteger reloginCount = new AtomicInteger(0);
    private AtomicBoolean pendingReconnect = new AtomicBoolean(false);
    private boolean videoEnabled = false;
    private boolean videoPreviewStarted = false;
    private String publicIp = "";
    private String recordDir = "";
    private int videoEncodeMode = 2;
    private int audioProfile = 3;
    /**
     * Guarded by its own monitor in `onPublishVideoResult`, so code that changes this list must
     * lock the same object.
     */
    private final List<RemoteSubscribeLocalInfo> remoteSubscribeInfos = new ArrayList<>(3);
    private boolean audioEnabled = true;
    private boolean autoSubscribe = true;
    private int channelProfile = 1;
    private Handler mainHandler;
    private IRtcEventHandler eventHandler;
    private String logDir;
    private AudioDeviceManager audioDeviceManager;
    private AudioRouter audioRouter;
    private final MonitorManager monitor;
    private VideoSource videoSource;
    private AudioDumpManager audioDumpManager;
    private INrtcDebugLocalEncodeDecodeVideo debugVideoCodec;
    private final CallStatsMonitor statsMonitor;

    @Override
    public synchronized int disableVideo() {
        Trace.i("RtcEngineImpl", "disable video");
        int ret = 0;
        if (videoEnabled) {
            videoEnabled = false;
            // The video session is torn down only in status 3, in the channel. Outside a call only
            // the flag and the auto-publish state change, and `enableVideo` restores them later.
            if (status.get() == 3) {
                stopVideoSession();
            }
            updateAutoPublishStatus();
        } else {
            Trace.i("RtcEngineImpl", "video is already disabled");
        }

        if (!videoEnabled) {
            audioRouter.stop();
        }
        ret = videoEnabled ? -1 : 0;

        return ret;
    }

    @Override
    public synchronized int dispose() throws IllegalStateException {
        Trace.i("RtcEngineImpl", "dispose");
        if (status.get() == 3) {
            Trace.w("RtcEngineImpl", "dispose warning: need leave channel!");
            leaveChannel();
        }
        if (eglContext != null) {
            eglContext.release();
        }
        audioEffectLoader.release();
        MonitorCenter.getInstance().clear();
        mediaEngine.release();
        voiceEngine.release();
        videoEngine2.release();
        if (monitor != null) {
            monitor.stop();
        }
        if (videoSource != null) {
            videoSource.release();
        }
        audioDeviceManager.stop();
        ChannelEventHub.getInstance().unregister(this);
        ReportCache.getInstance().clear();
        setActive(false);
        ProfileManager.getInstance().stop();
        // After these lines `voiceEngine`, `videoEngine2`, `audioDeviceManager`, `recorder`,
        // `audioRouter` and `eventHandler` are null, and engine methods that use them can no
        // longer be called on this instance.
        voiceEngine = null;
        videoEngine2 = null;
        audioDeviceManager = null;
        recorder = null;
        audioRouter.stop();
        audioRouter = null;
        eventHandler = null;
        TaskExecutor.shutdown();
        ConfigReader.clear();
        audioDumpManager.release();
        MonitorPoints.clear();
        // The log file is found only after tracing has stopped at this point. Its upload event
        // carries the joined channel, or 0 if no config was ever applied.
        String logFile = findLogFile(logDir);
        if (FileUtils.isNotEmpty(logFile)) {
            ReportManager.getInstance().report(new LogUploadEvent(config != null ? config.channel : 0L, logFile));
        }
        ReportManager.getInstance().flush();
        Trace.i("RtcEngineImpl", "dispose done");
        // `Trace.ReturnTrace` comes after the final "dispose done" line, so that line is still
        // written.
        Trace.ReturnTrace();
        return 0;
    }

    @Override
    public synchronized int enableVideo() {
        if (!videoEnabled) {
            videoEnabled = true;
            if (status.get() == 3) {
                startVideoSession();
            }
            updateAutoPublishStatus();
        } else {
            Trace.i("RtcEngineImpl", "video is already enabled");
        }
        if (videoEnabled && !audioRouteLocked) {
            audioRouter.start();
        }
        Trace.i("RtcEngineImpl", "enable video : " + videoEnabled);
        return videoEnabled ? 0 : -2;
    }

    @Override
    public synchronized boolean localAudioStreamMuted() {
        return voiceEngine.isSendMuted();
    }

    @Override
    public synchronized boolean localVideoStreamMuted() {
        // Returns the flag stored by `muteLocalVideoStream`, not a state read back from the video
        // engine.
        return liveStarted;
    }

    @Override
    public synchronized int muteLocalAudioStream(boolean z) {
        if (this.isAudience()) {
            Trace.i("RtcEngineImpl", "audience unsupported muteLocalAudioStream");
            return -1;
        }
        MonitorPoints.report(MonitorPoints.MUTE_LOCAL_AUDIO);
        ReportManager.getInstance().report(new FunctionCall(FunctionName.selfMute, z));
        voiceEngine.setSendMuted(z);
        localAudioMuted = z;
        return 0;
    }

    @Override
    public synchronized int muteLocalVideoStream(boolean mute) {
        Trace.i("RtcEngineImpl", "muteLocalVideoStream: " + mute);
        if (this.isAudience()) {
            Trace.i("RtcEngineImpl", "audience, unsupported muteLocalVideoStream");
            return -1;
        }
        MonitorPoints.report(MonitorPoints.MUTE_LOCAL_VIDEO);
        // The flag is stored even before the call is established. The video engine's send side is
        // paused or resumed only once `initialized` is true.
        this.liveStarted = mute;
        if (this.initialized.get()) {
            if (mute) {
                videoEngine2.pauseSend();
            } else {
                videoEngine2.resumeSend();
            }
        }
        return 0;
    }

    @Override
    public synchronized int muteRemoteAudioStream(long channel, boolean mute) {
        if (!initialized.get()) {
            Trace.i("RtcEngineImpl", "muteRemoteAudioStream before call established. channel:" + channel + ", mute:" + mute);
            return -700;
        }

        if (channel == -1) {
            MonitorPoints.report(MonitorPoints.MUTE_ALL_REMOTE_AUDIO);
            ReportManager.getInstance().report(new FunctionCall(FunctionName.remoteMute, mute));
        } else {
            MonitorPoints.report(MonitorPoints.MUTE_REMOTE_AUDIO);
        }
        if (!initialized.get()) {
            Trace.i("RtcEngineImpl", "muteRemoteAudioStream before call established. channel:" + channel + ", mute:" + mute);
            return -700;
        }
        // A stream is stopped only if it is not already muted. On unmute, -1 always restarts
        // playout, while a single channel restarts only if it is muted now. For example, unmuting
        // channel 42 that is already playing does nothing.
        if (mute) {
            if (!remoteAudioStreamMuted(channel)) {
                stopVoicePlayout(channel);
            }
        } else {
            if (channel == -1 || remoteAudioStreamMuted(channel)) {
                startVoicePlayout(channel);
            }
        }
        return 0;
    }

    @Override
    public synchronized int muteRemoteVideoStream(long channel, boolean mute) {
        MonitorPoints.report(MonitorPoints.MUTE_REMOTE_VIDEO);
        Trace.i("RtcEngineImpl", "muteRemoteVideoStream: " + channel + "#" + mute);
        if (mute) {
            if (!remoteVideoStreamMuted(channel)) {
                stopVideoReceive(channel);
            }
        } else if (remoteVideoStreamMuted(channel)) {
            startVideoReceive(channel);
        }
        return 0;
    }

    @Override
    public void onConnected(final ConnectInfo info) {
        // Native callbacks such as this one hop to the UI thread before handling, so their
        // handlers run on the same thread as other UI-side work.
        ThreadUtils.runOnUiThread(() -> dispatchConnectInfo(info));
    }

    @Override
    public void onFirstVideoFrameAvailable(final long channel) {
        Trace.i("RtcEngineImpl", "onFirstVideoFrameAvailable->" + channel);
        postEvent(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler eventHandler) {
                eventHandler.onFirstVideoFrameAvailable(channel);
            }
        });
    }

    @Override
    public void onVideoFpsReported(final long channel, final int fps) {
        // FPS reports reach the app only when `fpsReportEnabled` is set. Otherwise they are
        // dropped without posting anything.
        if (fpsReportEnabled) {
            postEvent(mainHandler, new EventTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler eventHandler) {
                    eventHandler.onVideoFpsReported(channel, fps);
                }
            });
        }
    }

    @Override
    public void onVoiceStateChanged(final long userId) {
        // Unlike the other callbacks, this one is run on the thread of `mainHandler`, not through
        // `runOnUiThread`.
        ThreadUtils.runOnThread(mainHandler, () -> applyVoiceState(userId));
    }

    @Override
    public void onFirstFramePkgReceived(long userId) {
        Trace.i("RtcEngineImpl", "onFirstFramePkgReceived->" + userId);
        // Skipped when no config has been applied yet, because both the channel and the event need
        // `config`.
        if (config != null) {
            ReportManager.getInstance().report(new PullRequestEvent(String.valueOf(config.channel), String.valueOf
                    (userId), 1));
        }
    }

    @Override
    public void onFirstFrameRendered(long userId) {
        Trace.i("RtcEngineImpl", "onFirstFrameRendered->" + userId);
        // Reported only for remote users. It is also reported only when
        // `ReportCache.tryAddSingle(userId, 1)` accepts the user, and the app event is posted
        // either way.
        if (config != null && config.userId != userId && ReportCache.getInstance().tryAddSingle(userId, 1)) {
            ReportManager.getInstance().report(new StreamPullEvent(config.channel, userId, 1));
        }
        postEvent(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler eventHandler) {
                eventHandler.onFirstVideoFrameRendered(userId);
            }
        });
    }

    @Override
    public synchronized RtcParameters getParameters(RtcParameters request) {
        RtcParameters parameters = new RtcParameters();
        List<String> keys = new ArrayList<String>();
        java.util.Collection<java.lang.String> readableKeys;
        Privilege priv = DeviceCapability.isPrivileged(EngineState.appContext) ? Privilege.PROTECTED : Privilege.PUBLIC;
        if (request == null) {
            readableKeys = RtcParameters.getReadableKeys(priv);
        } else {
            readableKeys = RtcParameters.getReadableKeys(request.keys(), priv);
        }
        keys.addAll(readableKeys);
        for (String key : keys) {
            Object value = getParameterValue(key);
            // A null value removes the key from the result instead of storing null. A key whose
            // `setObject` throws is logged and left out, without failing the whole call.
            if (value != null) {
                try {
                    parameters.setObject(key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                parameters.removeParameters(key);
            }
        }
        return parameters;
    }

    @Override
    public synchronized int getRole() {
        // The role is kept in `audioMode`, so this returns whatever value was last stored there.
        return this.audioMode;
    }

    @Override
    public synchronized boolean isAutoPublishVideo() {
        // Backed by the `audioEnabled` field, which starts as true.
        return audioEnabled;
    }

    @Override
    public synchronized boolean isAutoSubscribeAudio() {
        // The audio and video getters both read the single `autoSubscribe` flag, so they always
        // agree.
        return autoSubscribe;
    }

    @Override
    public synchronized boolean isAutoSubscribeVideo() {
        return autoSubscribe;
    }

    @Override
    public synchronized boolean isMicrophoneMute() {
        return voiceEngine.isMicrophoneMute();
    }

    @Override
    public synchronized boolean isSpeakerphoneOn() {
        // Device id 0 counts as the speakerphone, and any other selected device reports false.
        return audioDeviceManager.getSelectedDevice() == 0;
    }

    @Override
    public synchronized int joinChannel(RtcConfig config, long token) throws RuntimeException {
        Trace.i("RtcEngineImpl", "joinChannel");
        int ret = 0;
        Checker.checkNotNull(config, "join channel error [config is null]");
        if (!status.compareAndSet(1, 2)) {
            Trace.e("RtcEngineImpl", "joinChannel error (status not stop)");
            ret = -1;
            return ret;
        }
        // The session id is the MD5 of channel, colon, user id and the current time, with no
        // separator before the time. For example, channel 5, user 7 and time 1000 hash "5:71000".
        String sessionId = MD5.md5(config.channel + ":" + config.userId + System.currentTimeMillis());
        ReportManager.getInstance().setSessionId(sessionId);
        // `ConfigReader` must be initialised here, because the AEC and NS modes and the
        // crash-catch flag below read from it.
        ConfigReader.init(config.grayReleased, EngineState.sessionState);
        if (config.logTrace != null && config.logTrace.isValid()) {
            audioDumpManager.start(config.logTrace);
        }

        voiceEngine.setAecMode(ConfigReader.get(ConfigKeys.AEC_MODE_KEY, 0));
        voiceEngine.setNsMode(ConfigReader.get(ConfigKeys.NS_MODE_KEY, 0));
        // A voice engine init failure puts status back to 1 and returns -2, so a later join can be
        // tried again.
        if (!voiceEngine.init(audioHighQuality)) {
            Trace.e("RtcEngineImpl", "joinChannel error (voe init error)");
            status.set(1);
            ret = -2;
            return ret;
        }

        // Old resources are cleaned up before the new config is applied, so nothing from a
        // previous call lasts into this one.
        cleanupResources();
        applyConfig(config);

        if (monitor != null) {
            monitor.reset();
        }
        statsMonitor.reset();
        // Whether the call is established decides the final status. Status 3 means joined, status
        // 1 lets the caller retry, and on failure the method returns -5.
        boolean connected = isCallEstablished();
        if (connected) {
            status.set(3);
        } else {
            status.set(1);
        }

        if (connected) {
            if (monitor != null) {
                monitor.start();
            }
            NetworkCallbacks.getInstance().init(EngineState.appContext);
            NetworkCallbacks.getInstance().setListener(this, true);
            ChannelEventHub.getInstance().init(EngineState.appContext);
            // The profile manager is configured and started only once, and later joins keep its
            // first channel and settings while it is still running.
            if (!ProfileManager.getInstance().isStarted()) {
                ProfileManager.getInstance().setTestServerProfiles(profilesEnableOnTestServer);
                ProfileManager.getReporter().setChannel(String.valueOf(config.channel));
                ProfileManager.getReporter().setNoiseSuppress(noiseSuppress);
                ProfileManager.getReporter().setTestEnabled(EngineState.testEnabled);
                ConfigSnapshot cs = ConfigReader.getSnapshot();
                ProfileManager.getReporter().setDeviceId(cs != null ? cs.getDeviceId() : "");
                ProfileManager.getInstance().start();
            }
            if (isPublishing()) {
                // Live mode is counted with 0 when no compositing layout is set, and with layout
                // mode + 1 otherwise. For example, layout mode 2 is reported as 3.
                MonitorPoints.report(MonitorPoints.CALL_MODE_LIVE,
                        liveCompositingLayout == null ? 0 : liveCompositingLayout.mode + 1);
            } else {
                MonitorPoints.report(isEnabled() ? MonitorPoints.CALL_MODE_ENABLED : MonitorPoints.CALL_MODE_DISABLED);
            }
        }
        // Call statistics begin with the caller's token even when the join failed.
        statsMonitor.begin(token);
        boolean enableCrashCatch = ConfigReader.get(ConfigKeys.CRASH_CATCH_KEY, false);
        CrashHandler.enable(EngineState.appContext, enableCrashCatch);
        Trace.i("RtcEngineImpl", "enableCrashCatch from config: " + enableCrashCatch);
        Trace.i("RtcEngineImpl", "joinChannel (" + (connected ? "ok" : "failed") + ")");
        ret = connected ? 0 : -5;

        return ret;
    }

    @Override
    public synchronized int leaveChannel() {
        Trace.i("RtcEngineImpl", "leaveChannel");
        joinPending.set(false);
        reconnecting.set(false);
        pendingReconnect.set(false);
        reloginCount.set(0);
        // Only an engine in status 3 can leave, and it moves to status 4 here. Any other status
        // returns -1.
        if (!status.compareAndSet(3, 4)) {
            Trace.e("RtcEngineImpl", "leaveChannel error (status not running)");
            return -1;
        }

        // getAndSet makes sure voice stop, logout and media release happen only once, using the
        // channel and user of the `config` field.
        if (initialized.getAndSet(false)) {
            voiceEngine.stop();
            mediaEngine.logout(config.channel, config.userId);
            releaseMediaResources();
        }

        // Drops pending main-handler runnables posted with the audio-device listener token, so
        // that no device callbacks run after the leave.
        ThreadUtils.removeRunnableOnThreadWithToken(mainHandler, AudioDeviceManager.AudioDeviceListener.class);
        if (monitor != null) {
            monitor.stop();
        }

        NetworkCallbacks.getInstance().setListener(this, false);
        NetworkCallbacks.getInstance().release();
        ChannelEventHub.getInstance().release();
        stopStatistics();
        resetStatistics();
        // -1 addresses every remote user. Video receive is stopped before its channels are
        // deleted, and voice receive is stopped before the voice channels are deleted.
        stopVideoReceive(-1L);
        deleteVideoChannel(-1L);
        releaseAudioRouter();
        releaseWifiLocks();
        stopVoiceReceiving(-1L);
        deleteVoiceChannel(-1L);
        recorder.reset();
        audioDeviceManager.stop();

        // Video settings are updated from the finished call's voice receive statistics, or with
        // zeros when no monitor exists.
        if (monitor != null) {
            VoiceRxStatistics stats = monitor.getVoiceRxStatistics();
            applyVideoSetting(stats.freezeSessionRate, stats.gapPacketCount, stats.outOfDatePacketCount);
        } else {
            applyVideoSetting(0, 0, 0);
        }
        // Status goes back to 1 before the QoS config is re-applied, so a new `joinChannel` can
        // pass its CAS afterwards.
        status.set(1);
        applyQosConfig(true);
        debugVideoCodec.release();

        Trace.i("RtcEngineImpl", "leaveChannel done");
        return 0;
    }

    @Override
    public void onForceIdrFrame(long userId, int videoType) {
        // Key-frame requests that arrive before the call is established, or after it ends, are
        // ignored.
        if (initialized.get()) {
            videoEngine2.forceIdrFrame(videoType);
        }
    }

    @Override
    public void onLiveEvent(final int message) {
        ThreadUtils.runOnUiThread(() -> applyVideoFps(message));
    }

    @Override
    public void onLogin(LoginResInfo info) {
        ThreadUtils.runOnUiThread(() -> handleLogin(info));
    }

    @Override
    public void onLogoutFinished() {
        ThreadUtils.runOnUiThread(() -> handleLogoutFinished());
    }

    @Override
    public void onNetQualityChange(final long channel, final int qos, final NetStatInfo netStats) {
        ThreadUtils.runOnUiThread(() -> dispatchNetStatInfo(channel, qos, netStats));
    }

    @Override
    public void onP2PState(int state) {
        Trace.i("RtcEngineImpl", "onP2PState->" + state);
    }

    @Override
    public void onPeerDisconnected() {
        Trace.i("RtcEngineImpl", "onPeerDisconnected");
    }

    @Override
    public void onPeerNetTypeChange(int type) {
        Trace.i("RtcEngineImpl", "onPeerNetTypeChange->" + InternalUtils.netTypeName(type));
    }

    @Override
    public void onPeopleJoined(final long userId, final PeopleJoinInfo info) {
        ThreadUtils.runOnUiThread(() -> dispatchPeopleJoin(userId, info));
    }

    @Override
    public void onPeopleLeft(final long userId, final int reason) {
        ThreadUtils.runOnUiThread(() -> handlePeopleLeft(userId, reason));
    }

    @Override
    public void onProtocolIncompatible(final int codecType) {
        ThreadUtils.runOnUiThread(() -> applyCodecType(codecType));
    }

    @Override
    public void onPublicIpChange(final String publicIp, final boolean av) {
        ThreadUtils.runOnUiThread(() -> handlePublicIpChange(publicIp, av));
    }

    @Override
    public void onPublishVideoResult(final Map<Integer, PublishVideoProfile> profiles, final int result) {
        // Holds the subscriber list lock. Each remote subscriber whose stream type appears in the
        // published profiles has that stream type marked as subscribed in the video engine.
        synchronized (remoteSubscribeInfos) {
            for (RemoteSubscribeLocalInfo remoteInfo : remoteSubscribeInfos) {
                PublishVideoProfile publishVideoProfile = profiles.get(remoteInfo.getStreamType());
                if (publishVideoProfile != null) {
                    videoEngine2.updateSubscriber(true, remoteInfo.getStreamType());
                }
            }
        }

        // The result is passed to the app only in multi mode.
        if (multiMode) {
            postEvent(mainHandler, new EventTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler eventHandler) {
                    eventHandler.onPublishVideoResult(result);
                }
            });
        }
    }

    @Override
    public void onReLogin(LoginResInfo info) {
        ThreadUtils.runOnUiThread(() -> handleLoginResult3(info));
    }

    @Override
    public void onReceiveVideo(byte[] data, long userId, int streamType, int length, int count, boolean isKeyFrame) {
        // Frames that arrive while no call is established are dropped. The statistics count each
        // frame's `length`, and `count` is not used.
        if (initialized.get()) {
            videoEngine2.receiveFrame(userId, streamType, data, length, isKeyFrame);
            if (monitor != null) {
                monitor.getVideoRxStatistics().record(userId, length);
            }
        }
    }

    /**
     * Binds the event handler that is current when the task is created. A handler set to null
     * later, as `dispose` does, does not stop tasks already queued. A task created with a null
     * handler does nothing when it runs.
     */
    private static abstract class EventTask implements Runnable {
        private IRtcEventHandler eventHandler;

        public EventTask(IRtcEventHandler eventHandler) {
            this.eventHandler = eventHandler;
        }

        @Override
        public void run() {
            if (eventHandler != null) {
                dispatch(eventHandler);
            }
        }

        abstract void dispatch(IRtcEventHandler eventHandler);
    }
}
