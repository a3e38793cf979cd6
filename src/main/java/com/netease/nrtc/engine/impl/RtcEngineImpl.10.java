/*
 * Exposes the engine's public control calls and routes each one to a sub-engine: voiceEngine for
 * mixing, ear-back and effects, videoEngine2 for preview, renderers, snapshots and shared EGL
 * contexts, recorder for recording, and mediaEngine for login config and role. Most calls first
 * check shared state (status, initialized, multiMode, videoEnabled, the audience role in
 * audioMode) and return a negative code instead of delegating when the check fails. Nearly every
 * public method is synchronized on the instance, so these calls run one at a time. Results are
 * integer codes with 0 for success, and user-facing events are posted to mainHandler as EventTask
 * runnables.
 */
package com.netease.nrtc.engine.impl;
import android.net.wifi.WifiManager;
import android.opengl.EGLContext;
import android.os.Handler;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.monitor.MonitorPoints;
import com.netease.nrtc.monitor.NetworkMonitor;
import com.netease.nrtc.rec.RecordManager;
import com.netease.nrtc.report.ReportManager;
import com.netease.nrtc.function.FunctionCall;
import com.netease.nrtc.function.FunctionName;
import com.netease.nrtc.sdk.common.EglContextWrapper;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.utility.DeviceCapability;
import com.netease.nrtc.utility.RemoteStateUtils;
import com.netease.nrtc.utility.TypeUtils;
import com.netease.nrtc.utility.channel.ChannelEventHub;
import com.netease.nrtc.utility.network.NetworkCallbacks;
import com.netease.nrtc.video.policy.VideoEngine;
import com.netease.nrtc.video.policy.VideoEngineListener;
import com.netease.nrtc.video.policy.VideoSize;
import com.netease.nrtc.video.render.IVideoRender;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.VoiceHelper;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import com.netease.yunxin.base.annotation.Privilege;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Checker;
import com.netease.yunxin.base.utils.StringUtils;
import com.netease.yunxin.base.utils.SystemPermissionUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One object acts as the public engine and as the listener for the media, recording, network,
 * channel, video, voice and audio-device modules, so their callbacks and the public calls share
 * the same fields.
 */
public class RtcEngineImpl extends IRtcEngine implements EngineListener, NEMediaEngineSink,
        RecordManager.RecordListener,
        RecordManager.RecordStatusListener,
        NetworkCallbacks.NetworkListener,
        ChannelEventHub.ChannelListener,
        VideoEngineListener,
        VoiceHelper,
        AudioDeviceManager.AudioDeviceListener {

    private static final String TAG = "RtcEngineImpl";

    private static volatile int engineCount;

    private EngineStats stats = new EngineStats();
    private int connectState;
    // engine status; 3 means running
    private AtomicInteger status = new AtomicInteger(1);
    /**
     * setRole only pushes a role change into the running modules once this is true; before that it
     * just stores the role.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private AtomicInteger reloginCount = new AtomicInteger(0);
    /**
     * setRole writes the role here, and role 1 is what isAudience-style checks and
     * mediaEngine.setAudienceRole treat as the audience.
     */
    private int audioMode;//用来判断是否是观众模式
    private int cachedVideoMode = -1;
    /**
     * setRole refuses with -2 unless this is set.
     */
    private boolean multiMode;
    private boolean videoEnabled = false; // if video is enable
    private boolean muted = false;
    /**
     * Holds the value last passed to setVideoQualityStrategy, starting at 2; a change triggers
     * applyMediaEngineConfig.
     */
    private int audioCodec = 2;
    private RtcConfig config;
    /**
     * Keyed by remote uid; startAVRecording and subscribeVideo read it to learn whether and with
     * which type a user's video is subscribed.
     */
    private Map<Long, UserSubscribeInfo> remoteStreams = new ConcurrentHashMap<>(6);
    private final List<RemoteSubscribeLocalInfo> remoteSubscribeInfos = new ArrayList<>(3);
    // 编码模式，0单流，1多流
    private int codecMode = 1;
    /**
     * Can only be changed through setPublishFallbackOption while the engine is not running.
     */
    private int publishFallbackOption = 2;
    /**
     * Passed as the frame rate to setCaptureFormat when preview starts.
     */
    private int frameRate;
    private RecordManager recorder;

    private Handler mainHandler;

    private IRtcEventHandler eventHandler;

    private String appKey;

    // related modules.
    private NEMediaEngine mediaEngine;
    private int audioCodec2;
    /**
     * Set by startAudioRecording(int) and forwarded to the recorder when one exists.
     */
    private int recordFormat;
    private VoiceEngine voiceEngine;
    private VideoEngine videoEngine2;
    private AudioEffectLoader audioEffectLoader;
    private AudioDeviceManager audioDeviceManager;
    private RemoteStateUtils audioRouter;
    private WifiManager.WifiLock wifiLock;
    private volatile boolean audioOn;
    /**
     * Lets startAVRecording record a remote user whose video is not subscribed, as long as audio
     * is.
     */
    private volatile boolean audioSubscribed;
    /**
     * Default shared context owned by this engine; released and cleared once a caller supplies a
     * different one.
     */
    private EglContextWrapper eglContext;
    private final NetworkMonitor statsMonitor;

    @Override
    public synchronized void setNewLoginConfig(RtcConfig config) {
        // The new config is accepted only when both configs exist and share the same channel
        // value; the media engine is then rebuilt from it. Any other case, including a first call
        // with no previous config, is just logged.
        if (this.config != null && config != null && this.config.channel ==
                config.channel) {
            this.config = config;
            mediaEngine.updateConfig(buildEngineConfig());
        } else {
            Trace.e(TAG, "relogin but info err , pre : " + this.config + ", new : " + config);
        }
    }

    @Override
    public synchronized void setParameters(RtcParameters parameters) throws IllegalArgumentException {
        // A null argument throws IllegalArgumentException before any state is read.
        Checker.checkArgument(parameters != null, "parameters is null");

        Set<String> keys = parameters.keys();
        // An empty parameter set returns without applying anything.
        if (keys.size() == 0) {
            return;
        }

        String[] keyArray = new String[keys.size()];
        Object[] valueArray = new Object[keys.size()];

        // The allowed privilege level depends on the device: privileged devices may set PROTECTED
        // keys, others only PUBLIC ones.
        Privilege mode = DeviceCapability.isPrivileged(EngineState.appContext) ? Privilege.PROTECTED : Privilege.PUBLIC;
        int i = 0;
        // Every key is validated before any is applied, so one bad key throws and leaves all
        // parameters unapplied.
        for (String key : keys) {
            if (!RtcParameters.checkPrivilege(key, mode)) {
                throw new IllegalArgumentException("check parameter [" + key.toUpperCase() + "] privilege failed!");
            }

            if (!RtcParameters.writeSupported(key)) {
                throw new IllegalArgumentException("check parameter [" + key.toUpperCase() + "] access mode failed!");
            }

            // While running (status 3) a key must also be runtime-supported; before start only
            // privilege and write access are checked.
            if (status.get() == 3) {
                if (!RtcParameters.runtimeSupported(key)) {
                    throw new IllegalArgumentException("parameter [" + key.toUpperCase() + "] unsupported runtime!");
                }
            }

            keyArray[i] = key;
            valueArray[i] = parameters.getObject(key);
            i += 1;
        }

        // Values are applied in the key set's iteration order, pairing each key with the value
        // captured in the first loop.
        for (int j = 0; j < keyArray.length; j++) {
            applyParameter(keyArray[j], valueArray[j]);
        }
    }

    @Override
    public synchronized int setPlayCapturedAudioVolume(float volume) {
        Trace.i(TAG, "set play capture audio volume:" + volume);
        if (voiceEngine == null) {
            Trace.e(TAG, "set play capture audio volume error, voe is null!");
            return -501;
        }

        MonitorPoints.record(MonitorPoints.SET_PLAY_CAPTURE_VOLUME);
        // Clamps into 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
        volume = Math.max(Math.min(volume, 1f), 0.0f);
        return voiceEngine.setPlayCapturedAudioVolume(volume);
    }

    @Override
    public synchronized int setPublishFallbackOption(int option) {
        int ret = 0;
        // The option is refused with -1 while running, since it only takes effect at start.
        if (status.get() == 3) {
            ret = -1;
            Trace.e(TAG, -300000L, "set publish fallback option but is running ， " + "status = " +
                    status.get());
        } else {
            Trace.i(TAG, -300000L, "set publish fallback option ， " + "option = " + option);
            this.publishFallbackOption = option;
        }

        return ret;
    }

    @Override
    public synchronized int setRole(int role) {
        Trace.i(TAG, "setRole: " + role);
        if (!multiMode) {
            Trace.i(TAG, "role only supported multi mode");
            return -2;
        }

        MonitorPoints.record(MonitorPoints.SET_ROLE);
        // Setting the current role again returns 0 without touching any module or the auto-publish
        // state.
        if (role == audioMode) {
            return 0;
        }

        this.audioMode = role;

        // Before initialization the role is only stored; updateAutoPublishStatus still runs below.
        if (initialized.get()) {
            if (mediaEngine != null) {
                mediaEngine.setAudienceRole(role == 1);
            }

            // Switching to role 1 tears down everything that sends or records locally: AV and
            // audio recording, mixing, statistics, preview and the audio router.
            if (audioMode == 1) {
                stopAVRecording(0L);
                stopAudioRecording();
                stopAudioMixing();
                stopStatistics();
                stopVideoPreview();
                releaseAudioRouter();
            } else {
                // A failed voice send is reported to the app as device event 3002 on the main
                // handler, but video preview and send are still started.
                if (!startVoiceSend()) {
                    postEvent(mainHandler, new EventTask(eventHandler) {
                        @Override
                        void dispatch(IRtcEventHandler eventHandler) {
                            eventHandler.onDeviceEvent(3002,
                                    "start voice send error");
                        }
                    });
                }
                startVideoPreview();
                startVideoSend();
            }
        }
        updateAutoPublishStatus();
        return 0;
    }

    @Override
    public synchronized int setSpeakerphoneOn(boolean on) {
        // Speaker on sets default device type 0 and selects device 0; off sets type 2 and selects
        // -1.
        int type = on ? 0 : 2;
        audioDeviceManager.setDefaultDevice(type);
        selectAudioDevice(on ? 0 : -1);
        MonitorPoints.record(MonitorPoints.SET_SPEAKERPHONE);
        ReportManager.getInstance().report(new FunctionCall(FunctionName.setSpeaker, on));
        return 0;
    }

    @Override
    public int setVideoQualityStrategy(int strategy) {
        // While running, the strategy can only change in single-stream mode; multi-stream returns
        // -500.
        if (status.get() == 3 && codecMode != 0) {
            Trace.w(TAG, "can not change strategy , rtc is running and not single stream");
            return -500;
        }

        Trace.i(TAG, "setVideoQualityStrategy :" + strategy);
        MonitorPoints.recordWithValue(MonitorPoints.SET_VIDEO_QUALITY_STRATEGY, strategy);

        // An unchanged value returns early so the media engine config is not rebuilt.
        if (audioCodec == strategy) {
            return 0;
        }

        audioCodec = strategy;
        applyMediaEngineConfig();

        return 0;
    }

    @Override
    public synchronized int setupLocalVideoRenderer(IVideoRender render, int scalingType,
                                                    boolean mirror) {
        Trace.i(TAG, "setupLocalVideoRenderer:" + (render == null ? "null" : Integer.toHexString(render.hashCode())) + ",render mode:" + scalingType + ", mirror:" + mirror);
        // Renderers are refused with -1 until video is enabled.
        if (!videoEnabled) {
            Trace.i(TAG, "setup local video renderer error: video is not enabled!");
            return -1;
        }
        // A renderer already attached to a session other than the local userId throws; when config
        // is null this check is skipped.
        if (render != null && render.isAttachedToSession() && config != null && render.getAttachedSession()
                != config.userId) {
            // throw an exception
            throw new RuntimeException("the canvas already attached a user, reused need detach.");
        }
        return videoEngine2.setupLocalRender(render, scalingType, mirror) ? 0 :
                -1;
    }

    @Override
    public synchronized int setupRemoteVideoRenderer(IVideoRender render, long uid, int scalingType,
                                                     boolean mirror) {
        // uid 0 is rejected because 0 marks the local user in the recording calls.
        Checker.checkArgument(uid != 0, "uid can not be 0.");
        Trace.i(TAG,
                "setupRemoteVideoRenderer:" + (render == null ? "null" : Integer.toHexString(render.hashCode())) + ", uid:" + uid + ",render mode:" + scalingType + ", mirror:" + mirror);
        if (!videoEnabled) {
            Trace.i(TAG, "setup remote video renderer error: video is not enabled!");
            return -1;
        }

        // A canvas bound to another uid must be detached first, otherwise this throws.
        if (render != null && render.isAttachedToSession() && render.getAttachedSession() != uid) {
            // throw an exception
            throw new RuntimeException("the canvas already attached a user, reused need detach.");
        }

        return videoEngine2.setupRemoteRender(render, uid, scalingType, mirror) ? 0 :
                -1;
    }

    @Override
    public synchronized int setupVideoCapturer(IVideoCapturer videoSource) {
        Trace.i(TAG, "setupVideoCapturer");
        return videoEngine2.setupCapturer(videoSource);
    }

    @Override
    public synchronized int startAVRecording(long uid) {
        MonitorPoints.record(MonitorPoints.START_AV_RECORDING);
        int ret = -1;
        // 如果 uid == 自己的id 那么就是本地录制 id 置为0
        if (uid == config.userId) {
            uid = 0L;
        }

        UserSubscribeInfo info = null;
        // A remote recording needs the user's video subscribed or, failing that, audio subscribed;
        // otherwise it returns -1.
        if (uid != 0L) {
            info = remoteStreams.get(uid);
            if (info == null || !info.isVideoSubscribed()) {
                if (!audioSubscribed) {
                    Trace.e(TAG, "try record remote video, but not subscribe video and audio , " + "uid : " + uid);
                    return -1;
                }
            }
        }

        // The three steps short-circuit: startLocalRecord only runs when a recorder exists, and
        // the recorder is only asked to record when startLocalRecord succeeded.
        if (recorder != null && startLocalRecord() && recorder.startAVRecording(uid)) {
            // After success, a remote recording re-announces the user's video type through
            // onStatusChangedAsync, while a local one flags the video engine as recording.
            if (uid != 0L) {
                if (info != null) {
                    onStatusChangedAsync(uid, info.getVideoType());
                }
            } else {
                videoEngine2.setLocalRecording(true);
            }

            // These EngineState flags are set on start and cleared again by stopAVRecording for
            // the same local or remote case.
            if (EngineState.skipRoomServer && (uid == 0L || uid == config.userId)) {
                EngineState.skipDetect = true;
            }

            if (EngineState.forceRelay && uid != 0L && uid != config.userId) {
                EngineState.dumpAudio = true;
            }

            ret = 0;
        }

        return ret;
    }
    @Override
    public synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle, float playbackVolume) {
        // Audience role is checked first, so an audience gets -700 even when the voice engine is
        // missing.
        if (isAudience()) {
            Trace.i(TAG, "audience unsupported startAudioMixing");
            return -700;
        }

        if (voiceEngine == null) {
            Trace.e(TAG, "start audio mixing error, voe is null!");
            return -501;
        }

        if (!StringUtils.isEmpty(filePath)) {
            MonitorPoints.record(MonitorPoints.START_AUDIO_MIXING);
            // The volume is clamped to 0..1 and then rounded to one decimal, e.g. 0.46 becomes
            // 4.6, rounds to 5 and ends as 0.5.
            if (playbackVolume < 0) {
                playbackVolume = 0.0f;
            }

            if (playbackVolume > 1) {
                playbackVolume = 1.0f;
            }

            playbackVolume = (float) (Math.round(playbackVolume * 10)) / 10;
            Trace.i(TAG, "start audio mixing (" +
                    "path:" + filePath + "," +
                    "loop:" + loopback + "," +
            "replace:" + replace + "," +
            "cycle:" + cycle + "," +
            "volume:" + playbackVolume + ")");
            return voiceEngine.startAudioMixing(filePath, loopback, replace, cycle, playbackVolume);
        } else {
            // An empty path returns -400 without calling the voice engine.
            Trace.e(TAG, "start audio mixing error, file path is empty!");
            return -400;
        }
    }

    @Override
    public synchronized int startAudioRecording() {
        MonitorPoints.record(MonitorPoints.START_AUDIO_RECORDING);
        // Same short-circuit order as AV recording: recorder present, local record started, then
        // audio recording started.
        boolean result = recorder != null && startLocalRecord() && recorder.startAudioRecording();
        return result ? 0 : -1;
    }

    @Override
    public int startAudioRecording(int recordFormat) {
        // The format is kept even without a recorder, then the synchronized overload does the
        // actual start.
        this.recordFormat = recordFormat;
        RecordManager ro = recorder;
        if (ro != null) {
            ro.setAudioRecordFormat(recordFormat);
        }

        return startAudioRecording();
    }

    @Override
    public synchronized int startPlayCapturedAudio() {
        Trace.i(TAG, "start play capture audio");
        if (voiceEngine == null) {
            Trace.e(TAG, "start play capture audio error, voe is null!");
            return -501;
        }

        MonitorPoints.record(MonitorPoints.START_PLAY_CAPTURED_AUDIO);
        ReportManager.getInstance().report(new FunctionCall(FunctionName.startEarBack, true));
        return voiceEngine.startPlayCapturedAudio();
    }

    @Override
    public synchronized int startVideoPreview() {
        Trace.i(TAG, "start video preview");
        if (!videoEnabled) {
            Trace.e(TAG, "start video preview error: video is not enable!!");
            return -500;
        }

        // Permission and camera-count checks apply only to the built-in camera; an external
        // capturer skips both.
        if (!videoEngine2.hasExternalCapturer()) {
            if (!SystemPermissionUtils.checkCameraPermission(EngineState.appContext)) {
                Trace.e(TAG, "no camera permission!");
                return -700;
            }

            if (videoEngine2.getCameraCount() <= 0) {
                Trace.e(TAG, "no video capture device");
                return -700;
            }
        }

        MonitorPoints.record(MonitorPoints.START_VIDEO_PREVIEW);
        // Capture size comes from buildVideoConfig and output size from getVideoConfig, both
        // passed with frameRate before preview starts on uid 0.
        VideoSize config = buildVideoConfig();
        VideoSize dst = getVideoConfig();
        videoEngine2.setCaptureFormat(config.width, config.height, dst.width, dst.height, frameRate);
        videoEngine2.startPreview(0L);
        return 0;
    }

    @Override
    public synchronized int stopAVRecording(long uid) {
        RecordManager ro = recorder;
        // Own uid is translated to 0 before asking the recorder, matching how startAVRecording
        // stored it.
        boolean result = ro != null && ro.stopAVRecording(uid == config.userId ? 0L : uid);
        // The flags and the local recording mark below are reset whether or not the recorder
        // reported success.
        if (EngineState.skipRoomServer && (uid == 0L || uid == config.userId)) {
            EngineState.skipDetect = false;
        }

        if (EngineState.forceRelay && uid != 0L && uid != config.userId) {
            EngineState.dumpAudio = false;
        }

        if (uid == 0L || uid == config.userId) {
            videoEngine2.setLocalRecording(false);
        }
        return result ? 0 : -1;
    }

    @Override
    public synchronized int stopAudioMixing() {
        if (isAudience()) {
            Trace.i(TAG, "audience unsupported stopAudioMixing");
            return -700;
        }

        if (voiceEngine != null) {
            Trace.i(TAG, "stop audio mixing");
            return voiceEngine.stopAudioMixing();
        } else {
            Trace.e(TAG, "stop audio mixing error, voe is null!");
            return -501;
        }
    }

    @Override
    public synchronized int stopAudioRecording() {
        RecordManager ro = recorder;
        boolean result = ro != null && ro.stopAudioRecording();
        return result ? 0 : -1;
    }

    @Override
    public synchronized int stopPlayAudioEffect(int idx) {
        if (isAudience()) {
            Trace.i(TAG, "audience unsupported stopPlayAudioEffect");
            return -700;
        }

        Trace.i(TAG, "stop audio effect  , id = " + idx);
        // The effect index is passed through unchanged.
        return voiceEngine.stopAudioEffect(idx);
    }

    @Override
    public synchronized int stopPlayCapturedAudio() {
        Trace.i(TAG, "stop play capture audio");
        if (voiceEngine == null) {
            Trace.e(TAG, "stop play capture audio error, voe is null!");
            return -501;
        }

        ReportManager.getInstance().report(new FunctionCall(FunctionName.startEarBack, false));
        return voiceEngine.stopPlayCapturedAudio();
    }

    @Override
    public synchronized int stopVideoPreview() {
        Trace.i(TAG, "stop video preview");

        // Preview is stopped before capture, and the call always returns 0.
        videoEngine2.stopPreview(0L);
        videoEngine2.stopCapture();
        return 0;
    }

    @Override
    public synchronized int subscribeActiveAudio() {
        // Requires the running state, otherwise -1.
        if (status.get() != 3) {
            Trace.e(TAG, -300000L, "subscribe active audio but not running ， " + "status = " +
                    status.get());
            return -1;
        }

        MonitorPoints.record(MonitorPoints.SUBSCRIBE_ACTIVE_AUDIO);
        // A nonzero result from getRecordErrorCode is returned as-is and the second call is
        // skipped.
        int ret = getRecordErrorCode();
        if (ret == 0) {
            ret = getNativeStatusOne();
        }

        Trace.i(TAG, -300000L, "subscribe active audio  ， " + "result = " + ret);
        return ret;
    }

    @Override
    public synchronized int subscribeVideo(long uid, int type) {
        if (status.get() != 3) {
            Trace.e(TAG, -300000L, "subscribe video but not running ， status = " + status.get() +
                    " , uid = " + uid);
            return -1;
        }

        // Invalid video types return -1 before any lookup.
        if (TypeUtils.isInvalidVideoType(type)) {
            Trace.e(TAG,
                    -300000L,
                    "subscribe video type err , uid = " + uid + ", type = " + type);
            return -1;
        }

        int ret = getRecordErrorCode();
        if (ret == 0) {
            UserSubscribeInfo info = remoteStreams.get(uid);
            int preType = info != null ? info.getVideoType() : -1;

            // A user already subscribed with another type must be unsubscribed first: previous
            // type 1 and requested type 2 gives -700, while the same type or no previous
            // subscription proceeds.
            if (preType != -1 && preType != type) {
                Trace.e(TAG, -300000L,
                        "subscribe video type err , must un subscribe first, " + "uid = " + uid + ", type = " + type + " , pre = " + preType);
                return -700;
            }

            ret = getMediaStatByUid(uid, type);
        }

        Trace.i(TAG, -300000L, "subscribe video , uid = " + uid + ", type = " + type + ", result " + "= " + ret);
        return ret;
    }

    @Override
    public synchronized int takeSnapshot(long uid) {
        MonitorPoints.record(MonitorPoints.TAKE_SNAPSHOT);
        Trace.i(TAG, "takeSnapshot: " + uid);
        // Returns 0 when the video engine accepts the snapshot request, else -1.
        return videoEngine2.takeSnapshot(uid) ? 0 :
                -1;
    }

    @Override
    public synchronized int unpublishVideo() {
        if (status.get() != 3) {
            Trace.e(TAG, -300000L, "un publish video but not running ， status = " + status.get());
            return -1;
        }

        // Capture is stopped only when getPublishResult returns 0; any other value is returned
        // directly.
        int ret = getPublishResult();
        if (ret == 0) {
            ret = stopVideoCapture();
        }

        Trace.i(TAG, -300000L, "un publish video  ， result = " + ret);
        return ret;
    }

    @Override
    public synchronized int unsubscribeActiveAudio() {
        if (status.get() != 3) {
            Trace.e(TAG, -300000L, "un subscribe active audio but not running ， status = " +
                    status.get());
            return -1;
        }

        // Same gating as subscribeActiveAudio: the record error code decides whether the second
        // call runs.
        int ret = getRecordErrorCode();
        if (ret == 0) {
            ret = getNativeStatusTwo();
        }

        Trace.i(TAG, -300000L, "un subscribe active audio  ， result = " + ret);
        return ret;
    }

    @Override
    public synchronized int unsubscribeVideo(long uid) {
        if (status.get() != 3) {
            Trace.e(TAG, -300000L, "un subscribe video but not running ， status = " + status.get() +
                    " , uid = " + uid);
            return -1;
        }

        // A nonzero record error code is returned without calling getNetworkQuality.
        int ret = getRecordErrorCode();
        if (ret == 0) {
            ret = getNetworkQuality(uid);
        }

        Trace.i(TAG, -300000L, "un  subscribe video , uid = " + uid + " result = " + ret);
        return ret;
    }

    @Override
    public synchronized int updateSharedEGLContext(EGLContext eglContext) {
        // Returns -1 without a video engine and -2 when it rejects the new context.
        if (videoEngine2 == null) {
            Trace.e(TAG, "updateSharedEGL14Context error, vie is null");
            return -1;
        }

        Trace.i(TAG, "updateSharedEGL14Context:" + eglContext + " default EglContext: "
                + (this.eglContext == null ? null : this.eglContext.getEglContext()));

        // The default context is released only when a different context is supplied; passing the
        // same reference keeps it.
        if (this.eglContext != null && (eglContext != this.eglContext.getEglContext())) {
            this.eglContext.release();
            this.eglContext = null;
        }

        return videoEngine2.updateSharedEgl14Context(eglContext) ? 0 :
                -2;
    }

    @Override
    public synchronized int updateSharedEGLContext(javax.microedition.khronos.egl.EGLContext eglContext) {
        if (videoEngine2 == null) {
            Trace.e(TAG, "updateSharedEGL10Context error, vie is null");
            return -1;
        }
        Trace.i(TAG, "updateSharedEGL10Context:" + eglContext + " default EglContext: "
                + (this.eglContext == null ? null : this.eglContext.getEglContext()));

        // Same release rule as the EGL14 variant, comparing the EGL10 context by reference.
        if (this.eglContext != null && (eglContext != this.eglContext.getEglContext())) {
            this.eglContext.release();
            this.eglContext = null;
        }

        return videoEngine2.updateSharedEgl10Context(eglContext) ? 0 :
                -2;
    }

    /**
     * Captures the event handler when the task is created, so an event posted before a handler
     * change still goes to the handler seen at post time.
     */
    private abstract static class EventTask implements Runnable {
        private IRtcEventHandler handler;

        public EventTask(IRtcEventHandler handler) {
            this.handler = handler;
        }

        abstract void dispatch(IRtcEventHandler handler);

        @Override
        public void run() {
            // A null handler makes run a no-op, so posting an event never fails when no handler is
            // set.
            IRtcEventHandler target = handler;
            if (target != null) {
                dispatch(target);
            }
        }
    }
}
