/*
 * Connects the native media engine and its helper components to the app's IRtcEventHandler. It
 * builds the native engine configuration from RtcConfig, ConfigReader overrides and per-session
 * fields, and it relays engine, device, recording and mixing callbacks to the handler. Most
 * callbacks wrap the call in an EventTask and post it through postEvent on mainHandler. Several
 * paths act only while the atomic status equals 3: encode-threshold updates, relogin,
 * network-change bitrate updates and network-type forwarding. Relogin state is kept in
 * reconnecting, reloginCount and pendingReconnect, and the speaker-report buffers are reused from
 * one report to the next.
 */
package com.netease.nrtc.engine.impl;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;

import com.netease.nrtc.config.ConfigKeys;
import com.netease.nrtc.config.ConfigReader;
import com.netease.nrtc.debug.INrtcDebugLocalEncodeDecodeVideo;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;
import com.netease.nrtc.internal.ClientInfo;
import com.netease.nrtc.internal.ClientSocks5Info;
import com.netease.nrtc.internal.LoginExtraConfig;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineConfig;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PublishVideoProfile;
import com.netease.nrtc.monitor.MonitorManager;
import com.netease.nrtc.monitor.MonitorPoints;
import com.netease.nrtc.rec.RecordManager;
import com.netease.nrtc.report.ReportCache;
import com.netease.nrtc.report.ReportManager;
import com.netease.nrtc.report.firstrecv.StreamPullEvent;
import com.netease.nrtc.function.FunctionCall;
import com.netease.nrtc.function.FunctionName;
import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.sdk.common.EglContextWrapper;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.utility.RemoteStateUtils;
import com.netease.nrtc.utility.TypeUtils;
import com.netease.nrtc.utility.device.DeviceUtils;
import com.netease.nrtc.utility.device.NetworkMonitor;
import com.netease.nrtc.utility.video.NetworkCallbacks;
import com.netease.nrtc.video.VideoProcessor;
import com.netease.nrtc.video.codec.VideoCodecUtils;
import com.netease.nrtc.video.policy.VideoEngine;
import com.netease.nrtc.video.policy.VideoEngineListener;
import com.netease.nrtc.voice.AudioMixing;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.VoiceHelper;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.frame.WrappedNativeAudioFrame;
import com.netease.yunxin.base.thread.ThreadUtils;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Size;
import com.netease.yunxin.base.utils.StringUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RtcEngineImpl extends IRtcEngine implements EngineListener, NEMediaEngineSink,
        RecordManager.RecordListener, RecordManager.RecordStatusListener, NetworkCallbacks.NetworkListener,
        NetworkMonitor.ChannelListener, VideoEngineListener, VoiceHelper, AudioDeviceManager.AudioDeviceListener {
    /**
     * Static and volatile, so its value is shared by every instance and a write on one thread is
     * visible on the others.
     */
    private static volatile int engineCount;

    private static final String TAG = "RtcEngineImpl";

    /**
     * postEvent and ThreadUtils.runOnThread use this handler to move work off the calling engine
     * thread.
     */
    private Handler mainHandler;
    private RtcConfig config;

    private EngineStats stats = new EngineStats();

    private VideoEngine videoEngine2;
    private VoiceEngine voiceEngine;
    private RecordManager recorder;

    private NEMediaEngine mediaEngine;
    private IRtcEventHandler eventHandler;
    private int cropMode;
    private boolean audioLoopback;
    private boolean serverRecordSpeaker;
    private RtcLiveCompositingLayout liveCompositingLayout;
    private EglContextWrapper eglContext;

    /**
     * Gets the height and rotation of every captured frame in onReceiveVideo, but only while
     * mediaEngine is non-null.
     */
    private VideoProcessor videoEngine;
    private AudioDeviceManager audioDeviceManager;
    private INrtcDebugLocalEncodeDecodeVideo debugVideoCodec;

    /**
     * speakerUids and speakerVolumes are reused by every onReportSpeaker call and are reallocated
     * only when they are missing or too short.
     */
    private long[] speakerUids;
    private int[] speakerVolumes;

    /**
     * When this equals 5, shouldPlayAudio also asks RemoteStateUtils whether the remote track is
     * active.
     */
    private int connectionState;
    private boolean audioOn;
    /**
     * Starts at 1. The value 3 is the gate for encode-threshold updates, relogin, onChange bitrate
     * updates and network-type forwarding.
     */
    private AtomicInteger status = new AtomicInteger(1);
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;

    /**
     * reconnecting holds the result of the last relogin call, reloginCount counts the attempts
     * made, and pendingReconnect marks a relogin that was put off because no video was published.
     */
    private AtomicBoolean joinPending = new AtomicBoolean(false);
    private AtomicBoolean reconnecting = new AtomicBoolean(false);
    private AtomicInteger reloginCount = new AtomicInteger(0);
    private AtomicBoolean pendingReconnect = new AtomicBoolean(false);

    private boolean videoEnabled = false;
    private int audioCodec = 2;
    private int videoLevel = 1;
    private int audioJitterType = 2;

    /**
     * The default of 1 makes buildEngineConfig pass true to setCloseBwe.
     */
    private int bweMode = 1;

    /**
     * This value, not audioCodec, is the one buildEngineConfig passes to setAudioCodec.
     */
    private int audioCodec2 = 2;

    private ClientInfo clientInfo = new ClientInfo();

    private boolean audioEnabled = true;
    /**
     * Holds the last level passed to onConnectionTypeChanged.
     */
    private int alarmLevel = 0;

    private int audioMode;
    private int loginAttempts;
    private int qosMode;
    private int publishMode;
    private int pendingMode;
    private boolean multiMode;
    private boolean liveMode;
    private boolean serverAudioRecord;
    private boolean serverVideoRecord;

    private volatile boolean stopping;
    private volatile boolean releasing;

    private String channelName;
    private String anchorId;
    private boolean audioHighQuality;
    private boolean serverLiveRecord;
    private int frameRate;

    private int encryptType;
    private String encryptKey;

    private boolean noiseSuppress;

    /**
     * Final, but onReceiveVideo still checks it for null before recording capture stats.
     */
    private final MonitorManager monitor;

    /**
     * Acts only when status is 3, mediaEngine exists and the level differs from the stored one, so
     * a repeated level does nothing. It stores the level and reapplies the engine config, then
     * sets the thresholds. Example: with a hardware codec and no HW_ENCODE_USAGE_MAX key, max is
     * 200 and the value is 200 × 0.75 = 150. With a software codec, 85 × 0.5 = 42.5, which is
     * truncated to 42.
     */
    private void updateEncodeUsageThreshold(final int videoLevel) {
        if (status.get() == 3 && mediaEngine != null && this.videoLevel != videoLevel) {
            this.videoLevel = videoLevel;
            applyMediaEngineConfig();

            // Whether the codec for this level is hardware decides both the ratio and the maximum.
            VideoCodecUtils.CodecConfig codec = new VideoCodecUtils.CodecConfig(videoLevel);
            boolean isHwEncoder = codec.isHardware();
            float ratio = isHwEncoder ? 0.75F : 0.5F;

            int maxSW = 85;
            // The hardware maximum comes from config and defaults to 200. The software maximum is
            // fixed at 85.
            int max = isHwEncoder ? ConfigReader.getOrDefault(ConfigKeys.HW_ENCODE_USAGE_MAX, 200) : maxSW;
            int value = (int) (max * 1.0F * ratio);

            mediaEngine.setEncodeUsageThreshold(value, max);
            Trace.i(TAG, "overuse setEncodeUsageThresholdPercent->" + value + "," + max);
        }
    }

    // Asks the media engine to log in again once joined; otherwise the relogin is deferred.
    private boolean tryRelogin() {
        int state = status.get();
        // Before status reaches 3 no attempt is made, and the current reconnecting flag is
        // returned unchanged.
        if (state != 3) {
            return reconnecting.get();
        }

        // A relogin is tried only after video has been published. Otherwise pendingReconnect is
        // set so that a later call can try again.
        if (hasPublishedVideo()) {
            int count = reloginCount.incrementAndGet();
            // The deferred flag is cleared before the attempt, so a failed relogin does not leave
            // it set.
            pendingReconnect.set(false);
            boolean ret = mediaEngine.relogin();
            // reconnecting reflects the boolean returned by relogin, so a failed call clears it.
            reconnecting.set(ret);

            Trace.i(TAG, "try relogin, count=" + count);
        } else {
            pendingReconnect.set(true);
        }

        return reconnecting.get();
    }

    /**
     * Reads this.config throughout, so config must be non-null. config.turn must be non-null
     * unless TURN_OVERRIDE is present, because the loop iterates it, and encryptToken must also be
     * non-null. When TURN_OVERRIDE is present, this.config.turn is replaced for good, not only in
     * the result.
     */
    private NEMediaEngineConfig buildEngineConfig() {

        NEMediaEngineConfig engineConfig = new NEMediaEngineConfig();
        String stun = null;
        // The override replaces the whole proxy list with a single value.
        if (ConfigReader.contains(ConfigKeys.PROXY_OVERRIDE)) {
            stun = (String) ConfigReader.get(ConfigKeys.PROXY_OVERRIDE);
        } else {

            // Empty entries are skipped and the rest are joined with commas, so ["a", "", "b"]
            // gives "a,b".
            StringBuilder collectorBuilder = new StringBuilder();

            if (this.config.proxy != null) {

                for (String proxy : this.config.proxy) {
                    if (!StringUtils.isEmpty(proxy)) {
                        if (collectorBuilder.length() > 0) {
                            collectorBuilder.append(",");
                        }
                        collectorBuilder.append(proxy);
                    }

                }
            }
            stun = collectorBuilder.toString();
        }

        if (ConfigReader.contains(ConfigKeys.TURN_OVERRIDE)) {
            // The override becomes one group holding one address, and it is stored back into
            // config.
            this.config.turn = new ArrayList<List<String>>();
            List<String> turn = new ArrayList<String>();
            turn.add((String) ConfigReader.get(ConfigKeys.TURN_OVERRIDE));
            this.config.turn.add(turn);
        }

        // Groups are joined with "#" and the addresses inside a group with ",", so
        // [["a","b"],["c"]] gives "a,b#c". The separator is added only when sb is already
        // non-empty, so [[""],["c"]] gives "c", while [["a"],[""]] gives "a#".
        StringBuilder sb = new StringBuilder();
        for (List<String> t : this.config.turn) {
            if (sb.length() > 0) {
                sb.append("#");
            }

            StringBuilder turnStr = new StringBuilder();
            for (String addr : t) {
                if (!StringUtils.isEmpty(addr)) {
                    if (turnStr.length() > 0) {
                        turnStr.append(",");
                    }
                    turnStr.append(addr);
                }
            }

            sb.append(turnStr.toString());
        }

        // strip the "460" prefix and keep the remaining digits
        String tmpOperator = DeviceUtils.getOperator(EngineState.appContext);
        // The operator stays 0 unless the string starts with "460" and the rest is all digits. For
        // example, "46001" becomes "01", which parses to 1.
        int operator = 0;
        if (StringUtils.isNotEmpty(tmpOperator)) {
            if (tmpOperator.startsWith("460")) {
                tmpOperator = tmpOperator.substring("460".length());
                if (StringUtils.isDigitsOnly(tmpOperator)) {
                    operator = Integer.parseInt(tmpOperator);
                }
            }

        }

        engineConfig.setUserType(this.config.userType);
        engineConfig.setAppKeyChannel(this.config.appKeyChannel);
        // An empty stun is passed as null, and the proxy flag below follows the same emptiness
        // test.
        engineConfig.setProxyServers(StringUtils.isEmpty(stun) ? null : stun);
        engineConfig.setTurnServers(sb.toString());
        engineConfig.setProxyEnabled(StringUtils.isEmpty(stun) ? false : true);
        engineConfig.setUserId(this.config.userId);
        engineConfig.setChannelId(this.config.channel);
        engineConfig.setP2p(this.config.p2p);
        engineConfig.setDTunnel(this.config.dTunnel);
        // SOCKS5 is enabled only when networkProxy is set. The address is built as "host:port".
        if (this.config.networkProxy != null) {
            ClientSocks5Info socks5Info = new ClientSocks5Info();
            socks5Info.setScheme(this.config.networkProxy.scheme);
            socks5Info.setUserName(this.config.networkProxy.userName);
            socks5Info.setPassword(this.config.networkProxy.userPassword);
            socks5Info.setAddress(this.config.networkProxy.host + ":" + this.config.networkProxy.port);
            engineConfig.setSocks5Enabled(true);
            engineConfig.setSocks5Info(socks5Info);
        }
        // A null or empty channelName is sent as "".
        String api = StringUtils.isEmpty(channelName) ? "" : channelName;
        engineConfig.setChannelName(api);
        engineConfig.setEngineName("nrtc_engine");
        engineConfig.setTraceFilter(getTraceFilter());

        // set qos mode
        engineConfig.setQosMode(qosMode);
        engineConfig.setVideoResolution(computeVideoResolution());
        engineConfig.setPublishMode(publishMode);
        engineConfig.setVideoEnabled(videoEnabled);
        engineConfig.setAudience(isAudience());
        engineConfig.setEncryptToken(new String(config.encryptToken));
        engineConfig.setEncryptType(config.encrypt_type);
        engineConfig.setNetworkType(DeviceUtils.getNetworkType(EngineState.appContext));
        engineConfig.setOperator(operator);

        engineConfig.setLogLevel(EngineState.logLevel);

        // The screen video level is sent only when versionCode is 1011 or higher.
        if (IRtcEngine.versionCode() >= 1011) {
            engineConfig.setScreenVideoLevel(getScreenVideoLevel());
        }

        // 设置服务器录制模式
        engineConfig.setServerAudioRecord(serverAudioRecord);
        engineConfig.setServerVideoRecord(serverVideoRecord);
        engineConfig.setCropMode(cropMode);
        engineConfig.setServerRecordSpeaker(serverRecordSpeaker);

        engineConfig.setMultiMode(multiMode);
        // hasAnchor is true exactly when anchorId is non-empty. Live mode is sent only when both
        // multiMode and liveMode are set.
        engineConfig.setHasAnchor(!StringUtils.isEmpty(anchorId));
        engineConfig.setLiveMode(multiMode && liveMode);
        engineConfig.setAnchorId(anchorId);

        if (liveCompositingLayout != null) {
            engineConfig.setLayoutMode(liveCompositingLayout.mode);
            engineConfig.setLayoutExtraInfo(liveCompositingLayout.extraInfo);
        }

        engineConfig.setServerLiveRecord(serverLiveRecord);
        engineConfig.setAudioHighQuality(audioHighQuality);
        engineConfig.setAudioJitterType(audioJitterType);

        engineConfig.setUseD3d(false);
        engineConfig.setTurnServers(sb.toString());
        engineConfig.setProxyServers(stun);
        engineConfig.setCloseBwe(bweMode == 1);
        engineConfig.setAdmAAudio(EngineState.isRunning);
        engineConfig.setApAAudio(EngineState.isRunning);

        // These QoS bounds default to 80, 120 and 400 when their config keys are absent.
        engineConfig.setQosUpper(ConfigReader.getOrDefault(ConfigKeys.QOS_UPPER, 80));
        engineConfig.setQosDefault(ConfigReader.getOrDefault(ConfigKeys.QOS_DEFAULT, 120));
        engineConfig.setQosLower(ConfigReader.getOrDefault(ConfigKeys.QOS_LOWER, 400));
        engineConfig.setVideoOveruseLevel(ConfigReader.getOrDefault(ConfigKeys.VIDEO_OVERUSE_LEVEL, 1));
        engineConfig.setNoiseSuppress(noiseSuppress);
        engineConfig.setAudioLoopback(audioLoopback);

        engineConfig.setAudioCodec(audioCodec2);

        engineConfig.setReproxy(this.config.reproxy);

        return engineConfig;
    }

    /**
     * Passes fps unchanged to handleLiveEvent.
     */
    private void applyVideoFps(int fps) {
        handleLiveEvent(fps);
    }

    /**
     * Copies the encryptType and encryptKey fields into a new LoginExtraConfig. Only the type is
     * logged.
     */
    private LoginExtraConfig buildLoginExtraConfig() {
        LoginExtraConfig extraConfig = new LoginExtraConfig();

        extraConfig.setEncryptType(encryptType);
        extraConfig.setEncryptKey(encryptKey);

        Trace.d(TAG, "encrypt , type : " + extraConfig.getEncryptType());

        return extraConfig;
    }

    /**
     * Passes type unchanged to handleProtocolIncompatible.
     */
    private void applyCodecType(int type) {
        handleProtocolIncompatible(type);
    }

    /**
     * Passes mode unchanged to handleDisconnect.
     */
    private void applyAudioMode(int mode) {
        handleDisconnect(mode);
    }

    /**
     * True only when multiMode and liveMode are both set, because isEnabled just returns
     * multiMode.
     */
    private boolean isPublishing() {
        return isEnabled() && liveMode;
    }

    private boolean isEnabled() {
        return this.multiMode;
    }

    @Override
    public int pushAudioFrame(final long track, WrappedNativeAudioFrame frame) {
        if (mediaEngine != null) {
            boolean ret = mediaEngine.putAudioFrame(frame);
            return ret ? 0 : -1;
        }
        return 0;
    }

    @Override
    public WrappedNativeAudioFrame pullAudioFrame(final long track, final int outChannels) {
        if (mediaEngine != null) {
            WrappedNativeAudioFrame audioFrame = mediaEngine.getAudioFrame(track, outChannels);
            if (audioFrame == null) {
                return audioFrame;
            }

            if (audioFrame.hasAudio() &&
                    ReportCache.getInstance().tryAddSingle(track, 0) &&
                    config != null) {
                ReportManager.getInstance().report(new StreamPullEvent(config.channel, track, 0));
            }
            return audioFrame;
        } else {
            Trace.e(TAG, "get audio err , mNEMediaEngine is null");
            return null;
        }
    }

    @Override
    public void onVideoCapturerStopped() {
        // Like the other event callbacks, this wraps the handler call in an EventTask built with
        // the current eventHandler and posts it on mainHandler.
        postEvent(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onVideoCapturerStopped();
            }
        });
    }

    @Override
    public void onVideoSenderCodecChanged(int codec) {

        Trace.i(TAG, "onVideoSenderCodecChanged->" + codec);

        // Runs the threshold update on the UI thread and uses the codec value as the video level.
        ThreadUtils.runOnUiThread(() -> {
            updateEncodeUsageThreshold(codec);
        });
    }

    @Override
    public void onAudioEffectPreload(final int id, final int result) {
        postEvent(mainHandler, new EventTask(this.eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioEffectPreload(id, result);
            }
        });
    }

    @Override
    public void onAudioDeviceStateChanged(final int effectId, final int reason, Set<Integer> set, final boolean locked) {
        onAudioDeviceChanged(effectId, reason, set, locked);
    }

    @Override
    public void onAudioDeviceEvent(final int which, final String extra) {
        Trace.i(TAG, "onAudioDeviceEvent->" + which + "#" + extra);

        postEvent(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                // The device id is converted with mapAudienceType before it reaches the handler.
                handler.onDeviceEvent(mapAudienceType(which), extra);
            }
        });
    }

    @Override
    public void onReportSpeaker(final int count, long[] uids, int[] volumes, final int sum) {
        // Drops the report if either array holds fewer than count entries.
        if (uids.length < count || volumes.length < count) {
            return;
        }

        // The buffers are reused when they are big enough, so they can be longer than count. The
        // handler gets count to know how many entries are valid.
        if (this.speakerUids == null || this.speakerVolumes == null || this.speakerUids.length < count) {
            this.speakerUids = new long[count];
            this.speakerVolumes = new int[count];
        }

        for (int i = 0; i < count; ++i) {
            long uid = uids[i];

            int volume = volumes[i];
            // A uid of 0 is replaced by the local config.userId.
            if (uid == 0) uid = config.userId;
            this.speakerUids[i] = uid;
            this.speakerVolumes[i] = volume;
        }

        postEvent(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onReportSpeaker(count, speakerUids, speakerVolumes, sum);
            }
        });
    }

    @Override
    public void onLowStorageSpaceWarning(final long available) {

        Trace.e(TAG, "onLowStorageSpaceWarning ->" + available);

        postEvent(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onLowStorageSpaceWarning(available);
            }
        });

        // below 10 MB
        if (available < 1024 * 1024 * 10) {
            // The warning is posted first. If available is below 10485760, all recordings are
            // stopped; for example, 5000000 stops them and 20000000 does not.
            recorder.stopAll();
        }
    }

    @Override
    public void onFrameResolutionChanged(final long code, final int width, final int height, final int index) {
        Trace.i(TAG, "onFrameResolutionChanged->" + code + "#" + width + "x" + height + ":" + index);

        postEvent(mainHandler, new EventTask(this.eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onVideoFrameResolutionChanged(code, width, height, index);
            }
        });
    }

    @Override
    public void onVideoDeviceEvent(final long errorCode, final int product, final String extra) {
        Trace.i(TAG, "onVideoDeviceEvent->" + errorCode + "#" + product + "#" + extra);

        // Product 5 reports VIDEO_DEVICE as true and 4 reports it as false, 10 or 11 marks
        // VIDEO_DEVICE_CHANGED, and any other value is only posted.
        if (product == 5) {
            ReportManager.getInstance().report(new FunctionCall(FunctionName.VIDEO_DEVICE, true));
        } else if (product == 4) {
            ReportManager.getInstance().report(new FunctionCall(FunctionName.VIDEO_DEVICE, false));
        } else if (product == 10 || product == 11) {
            MonitorPoints.mark(MonitorPoints.VIDEO_DEVICE_CHANGED);
        }

        postEvent(mainHandler, new EventTask(this.eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                // The handler gets mapMediaErrorCode(product). errorCode is only logged.
                handler.onDeviceEvent(mapMediaErrorCode(product), extra);
            }
        });
    }

    @Override
    public void onAVRecordingStart(final long iUid, final String certHash) {
        // A uid of 0 is replaced by the local config.userId before the event is posted.
        final long uid = iUid == 0 ? config.userId : iUid;
        Trace.i(TAG, "onAVRecordingStart ->" + iUid);

        postEvent(mainHandler, new EventTask(this.eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAVRecordingStart(uid, certHash);
            }
        });
    }

    @Override
    public void onTakeSnapshotResult(final long iUid, final boolean success, final String certHash) {
        Trace.i(TAG, "onSnapshot->" + iUid + "#" + success);
        postEvent(mainHandler, new EventTask(this.eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                // Unlike the recording callbacks, iUid is passed through here even when it is 0.
                handler.onTakeSnapshotResult(iUid, success, certHash);
            }
        });
    }

    @Override
    public void onAudioMixingProgressUpdated(final AudioMixing mixing) {
        // With no mixing object, both current and total are reported as -1.
        final long current = mixing == null ? -1 : mixing.getCurrentMs();
        final long total = mixing == null ? -1 : mixing.getDurationMs();
        postEvent(mainHandler, new EventTask(this.eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioMixingProgressUpdated(current, total);
            }
        });
    }

    @Override
    public void onAudioRecordingStart(final String path) {
        Trace.i(TAG, "onAudioRecordingStart");

        postEvent(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioRecordingStart(path);
            }
        });
    }

    @Override
    public void onVideoCapturerStarted(final boolean success) {
        postEvent(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onVideoCapturerStarted(success);
            }
        });
    }

    @Override
    public void onChange(boolean isWifi, boolean reserved, boolean isChange, int level) {
        // Ignored unless status is 3.
        if (status.get() != 3) {
            return;
        }

        // A new bitrate is computed only when isChange is true and the level is supported. The
        // engine's result is multiplied by 1000 before it is stored, so 500 becomes 500000.
        if (isChange && !TypeUtils.isUnsupported(level)) {
            Size size = NetworkCallbacks.getInstance().getVideoSize(level);

            PublishVideoProfile profile = new PublishVideoProfile(level, size.getWidth(),
                    size.getHeight(), this.frameRate);

            int bitrate = mediaEngine.calculateVideoBitrate(profile, DeviceUtils.getNetworkType(EngineState.appContext));
            NetworkCallbacks.getInstance().setVideoBitrate(bitrate * 1000, level);
            Trace.i(TAG,
                    "onChange : video bitrate : " + bitrate + " , type:" + level + " , w : " + size.getWidth() + " , h : "
                            + size.getHeight() + " , r : " + this.frameRate);
        }
    }

    @Override
    public void onReceiveVideo(final byte[] data, int rotation, int height, int width, final int format, int stride) {

        if (mediaEngine != null) {

            // debugVideoCodec must be non-null. If it returns true, the frame is not also sent to
            // mediaEngine.
            boolean sended = debugVideoCodec.onReceiveVideo(data, rotation, height, width);

            if (!sended) {
                mediaEngine.sendVideoFrame(data, rotation, height, width, format, stride);
            }

            if (monitor != null) {
                monitor.getCaptureStats().onFrame(height, rotation);
            }

            if (videoEngine != null) {
                videoEngine.onFrame(height, rotation);
            }
        }
    }

    @Override
    public boolean shouldPlayAudio(final long track, long index) {
        // The track must pass checkTrack before anything else is checked.
        if (!this.voiceEngine.checkTrack(track, index)) {
            return false;
        }

        // In connection state 5, an inactive remote track is checked again with index 0 and is not
        // played.
        if (this.connectionState == 5 &&
                !RemoteStateUtils.isActive(track, index)) {
            this.voiceEngine.checkTrack(track, 0L);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean onAudioFrameFilter(AudioFrame audioFrame) {
        MonitorPoints.mark(MonitorPoints.AUDIO_FRAME_FILTER);
        // With no event handler this returns true, while the two video filters below return false
        // in the same case.
        return this.eventHandler == null ||
                this.eventHandler.onAudioFrameFilter(audioFrame);
    }

    @Override
    public boolean onVideoFrameFilter(final VideoFrame frame, boolean extra) {
        MonitorPoints.mark(MonitorPoints.VIDEO_FRAME_FILTER);
        if (this.eventHandler != null) {
            return this.eventHandler.onVideoFrameFilter(frame, extra);
        }

        return false;
    }

    @Override
    public boolean onVideoFramesFilter(com.netease.nrtc.sdk.video.VideoFrame srcFrame,
                                       com.netease.nrtc.sdk.video.VideoFrame[] dstFrame,
                                       VideoFilterParameter parameter) {
        MonitorPoints.mark(MonitorPoints.VIDEO_FRAME_FILTER);
        if (this.eventHandler != null) {
            return this.eventHandler.onVideoFrameFilter(srcFrame, dstFrame, parameter);
        }

        return false;
    }

    @Override
    public void onConnectionTypeChanged(final int level) {

        Trace.i(TAG, "onConnectionTypeChanged (" + level + ")");

        // The level is stored before the event is posted and before the config check, so it is
        // updated even when config is null.
        alarmLevel = level;

        postEvent(this.mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onConnectionTypeChanged(level);
            }
        });

        if (config == null) {
            return;
        }

        // Level 70 only posts the event. Any other level is forwarded to mediaEngine when status
        // is 3, and a relogin is then tried, which checks status again itself.
        if (level != 70) {
            if (status.get() == 3) {
                mediaEngine.onNetworkTypeChanged(level);
            }

            tryRelogin();
        }
    }

    @Override
    public void onAudioEffectPlayEvent(final int id, final int status) {
        postEvent(mainHandler, new EventTask(this.eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioEffectPlayEvent(id, status);
            }
        });
    }

    @Override
    public void onKeyFrameRequest(final long uid, final int result) {
        // Runs on mainHandler's thread and passes result before uid to sendKeyFrameRequest.
        ThreadUtils.runOnThread(mainHandler, () -> sendKeyFrameRequest(result, uid));
    }

    @Override
    public void onAVRecordingCompletion(final long iUid, final String certHash) {
        // A uid of 0 is replaced by the local config.userId.
        final long uid = iUid == 0 ? config.userId : iUid;
        Trace.i(TAG, "onAVRecordingCompletion ->" + iUid);

        postEvent(mainHandler, new EventTask(this.eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAVRecordingCompletion(uid, certHash);
            }
        });
    }

    @Override
    public void onAudioRecordingCompletion(final String path) {
        Trace.i(TAG, "onAudioRecordingCompletion");
        postEvent(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioRecordingCompletion(path);
            }
        });
    }

    @Override
    public boolean checkAudioMute(long uid) {
        // The second argument is true only in multiMode with audioMode 1.
        return this.voiceEngine.checkMute(uid, this.multiMode && this.audioMode == 1);
    }

    @Override
    public void onAudioMixingEvent(final int state) {
        Trace.i(TAG, "onAudioMixingEvent->" + state);
        postEvent(mainHandler, new EventTask(this.eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                // The raw state is converted with mapSessionErrorCode before it reaches the
                // handler.
                handler.onAudioMixingEvent(mapSessionErrorCode(state));
            }
        });
    }

    /**
     * Captures the handler when the task is created, so replacing eventHandler later does not
     * change tasks already posted. A null handler makes run do nothing.
     */
    private static abstract class EventTask implements Runnable {
        private IRtcEventHandler handler;

        public EventTask(IRtcEventHandler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            if (this.handler != null) {
                dispatch(this.handler);
            }
        }

        abstract void dispatch(IRtcEventHandler handler);
    }

}
