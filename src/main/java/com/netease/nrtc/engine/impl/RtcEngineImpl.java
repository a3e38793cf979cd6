/*
 * Builds and runs one real-time audio/video call engine on Android. The constructor checks its
 * inputs, loads native code, reads remote configuration and applies endpoint overrides, creates
 * the media, voice and video engines, and registers listeners. It then either starts a statistics
 * monitor or, when the engine state is already running, an encode-stats watcher instead. The
 * monitor pulls session data through an inner data-source object that reads the shared user maps
 * and the subscribe list and fills report builders. Session-state events are sent to the
 * application handler on the main thread through EventTask. Private helpers start and stop voice
 * and video sending from the stored codec, profile and live-mode fields.
 */
package com.netease.nrtc.engine.impl;
import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;

import com.netease.nrtc.compat.ConfigKeys;
import com.netease.nrtc.compat.ConfigReader;
import com.netease.nrtc.debug.DebugVideoProvider;
import com.netease.nrtc.debug.INrtcDebugLocalEncodeDecodeVideo;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;
import com.netease.nrtc.engine.rawapi.RtcServerAddresses;
import com.netease.nrtc.internal.ClientInfo;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.internal.SessionInfo;
import com.netease.nrtc.monitor.MonitorManager;
import com.netease.nrtc.monitor.MonitorPoints;
import com.netease.nrtc.monitor.NetworkMonitor;
import com.netease.nrtc.monitor.statistics.CodecStatistics;
import com.netease.nrtc.monitor.statistics.SessionStatistics;
import com.netease.nrtc.monitor.statistics.StreamStatistics;
import com.netease.nrtc.profile.DeviceProfile;
import com.netease.nrtc.rec.RecordManager;
import com.netease.nrtc.report.ReportCache;
import com.netease.nrtc.report.ReportManager;
import com.netease.nrtc.deviceinfo.DeviceInfoReport;
import com.netease.nrtc.sdk.common.EglContextWrapper;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.stats.AVSyncStat;
import com.netease.nrtc.stats.AudioConfigStats;
import com.netease.nrtc.stats.AudioRxInfo;
import com.netease.nrtc.stats.AudioStats;
import com.netease.nrtc.stats.DecodeStatInfo;
import com.netease.nrtc.stats.EncodeStatInfo;
import com.netease.nrtc.stats.NetStatInfo;
import com.netease.nrtc.stats.RemoteClientStats;
import com.netease.nrtc.stats.VideoJitterStats;
import com.netease.nrtc.utility.DeviceCapability;
import com.netease.nrtc.utility.RemoteStateUtils;
import com.netease.nrtc.utility.TypeUtils;
import com.netease.nrtc.utility.UidVisitor;
import com.netease.nrtc.utility.event.ChannelEventHub;
import com.netease.nrtc.utility.network.NetworkCallbacks;
import com.netease.nrtc.utility.nos.NosConfig;
import com.netease.nrtc.utility.store.ConfigStore;
import com.netease.nrtc.video.EncodeStatsWatcher;
import com.netease.nrtc.video.policy.VideoCodecPolicy;
import com.netease.nrtc.video.policy.VideoEngine;
import com.netease.nrtc.video.policy.VideoEngineListener;
import com.netease.nrtc.video.policy.VideoResolution;
import com.netease.nrtc.video.policy.VideoSize;
import com.netease.nrtc.video.policy.VideoStreamInfo;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.VoiceListener;
import com.netease.nrtc.voice.config.VoiceHelper;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import com.netease.nrtc.voice.params.VoiceSendParams;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Checker;
import com.netease.yunxin.base.utils.Compatibility;
import com.netease.yunxin.base.utils.StringUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves as the sink for engine, media, recording, network, channel, video, voice and audio-device
 * callbacks, so many of the fields below are written from those callbacks and read by the monitor
 * data source.
 */
public class RtcEngineImpl extends IRtcEngine implements EngineListener, NEMediaEngineSink, RecordManager.RecordListener, RecordManager.RecordStatusListener, NetworkCallbacks.NetworkListener, ChannelEventHub.ChannelListener, VideoEngineListener, VoiceListener, AudioDeviceManager.AudioDeviceListener {
    private IRtcEventHandler eventHandler;
    private Handler mainHandler;
    private String channelName;
    private EngineStats stats = new EngineStats();
    /**
     * Atomic flags and counters shared between callback threads and the caller; the constructor
     * resets initialized to false, and the monitor's isInitialized reads it.
     */
    private AtomicInteger status = new AtomicInteger(1);
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private AtomicBoolean joinPending = new AtomicBoolean(false);
    private AtomicBoolean reconnecting = new AtomicBoolean(false);
    private AtomicInteger reloginCount = new AtomicInteger(0);
    private AtomicBoolean pendingReconnect = new AtomicBoolean(false);
    private RtcConfig config;
    /**
     * Keyed by user id and created as concurrent maps in the constructor. The map also holds an
     * entry for the local user, since startVideoSend reads it and forEachUser can exclude it.
     */
    private Map<Long, RemoteUserInfo> remoteUsers;
    private Map<Long, RemoteUserInfo> lowEnergyUsers;
    private RecordManager recorder;
    private boolean localRecording;
    private boolean serverAudioRecord;
    private boolean serverVideoRecord;
    private boolean serverRecordSpeaker;
    private boolean serverLiveRecord;
    private NEMediaEngine mediaEngine;
    private VoiceEngine voiceEngine;
    private EncodeStatsWatcher videoEngine;
    /**
     * Video engine used for stream info, frame sizes, encode and decode stats, and send control;
     * fillSessionStats calls it before any null check.
     */
    private VideoEngine videoEngine2;
    private int cachedVideoMode = -1;
    private boolean videoEnabled = false;
    private boolean localAudioMuted;
    private boolean muted = false;
    private AudioDeviceManager audioDeviceManager;
    private String deviceInfo = "";
    private String extraInfo = "";
    /**
     * Volatile so callback threads see updates; isVoiceSendActive needs it to equal 1.
     */
    private volatile int channelProfile = 0;
    private int publishMode = 1;
    /**
     * Starts at -1; startVoiceSend sets it to 1 or 2 and passes it as the first argument of
     * voiceEngine.startSend.
     */
    private AtomicInteger currentUserId = new AtomicInteger(-1);
    /**
     * Reported by fillCodecStats, and isVideoProtocolSupported accepts only 1 or 2, so the default
     * of 2 passes.
     */
    private int audioCodec = 2;
    private int audioCodec2;
    private int heartbeatIntervalMs;
    private boolean bandwidthLimited;
    private int encryptType = 1;
    private String encryptKey;
    private int qosLevel = 1;
    private int qosMode;
    /**
     * Sized for three entries; volatile so a replaced array is seen by the monitor thread.
     */
    private volatile SparseArray<StreamStatistics> statisticsMap = new SparseArray<>(3);
    private int[] speakerVolumes;
    private long[] speakerUids;
    private int audioJitterType = 2;
    private int maxAttempts = 3;
    private int minKeepAudioMode = 3;
    private int arqMode = 2;
    private int videoInitBitrateMode = 1;
    private boolean musicQosRollback = false;
    private int bweMode = 1;
    private int loginAttempts = 0;
    private int recordFormat = 1;
    private int videoScaleMode = 2;
    private boolean speakerphoneOn = false;
    private INrtcDebugLocalEncodeDecodeVideo debugVideoCodec;
    private LongSparseArray<PeopleJoinInfo> peopleJoinInfos = new LongSparseArray<>();
    /**
     * Concurrent map, so getActiveUids can iterate it while entries change without a
     * ConcurrentModificationException.
     */
    private Map<Long, UserSubscribeInfo> remoteStreams = new ConcurrentHashMap<>(6);
    /**
     * Final list whose iteration in fillSessionStats holds the list's own monitor.
     */
    private final List<RemoteSubscribeLocalInfo> remoteSubscribeInfos = new ArrayList<>(3);
    private ClientInfo clientInfo = new ClientInfo();
    private boolean localAudioEnabled = true;
    private AudioEffectLoader audioEffectLoader;
    private boolean enableBwe;
    private boolean audioCallProximity;
    private RemoteStateUtils audioRouter;
    private boolean liveMode;
    private boolean multiMode;
    private String anchorId;
    private boolean liveStarted;
    private RtcLiveCompositingLayout liveCompositingLayout;
    private int videoQuality;
    private int previewQuality;
    /**
     * Static, so shared by every engine instance; startVoiceSend forces an 80 ms packet time when
     * it equals 44.
     */
    private static volatile int engineCount = 0;
    private boolean autoSubscribe = true;
    private int codecMode;
    private int alarmLevel;
    private final MonitorManager monitor;
    private final NetworkMonitor statsMonitor;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    private boolean nativeLogEnabled;
    private int connectState;
    private boolean fpsReportEnabled;
    private int captureOrientation;
    private int deviceDefaultRotation;
    private boolean deviceFixedRotation;
    private int deviceRotationFixedOffset;
    /**
     * When false, getAudioRxInfo reports the stuck interval as -1.
     */
    private volatile boolean audioSubscribed;
    private int highResCount;
    private int frameRate;
    private int frameRateLevel;
    private EglContextWrapper eglContext;
    private ConfigStore audioDumpManager;
    private boolean audioLoopback;
    private boolean noiseSuppress;
    private boolean audioHighQuality;
    private int publishFallbackOption;
    private int fixedCropRatio;
    private int audioSpecialCodec;
    private int cropMode;
    private volatile boolean audioOn;
    /**
     * Data source handed to MonitorManager; every method reads this engine's fields, so the
     * engines and maps it touches must exist before the monitor is created.
     */
    private final MonitorManager.DataSource monitorCallback = new MonitorManager.DataSource() {
        // One set reused across calls: each call to getActiveUids clears it, so callers must copy
        // it if they keep it past the next call.
        private HashSet<Long> activeUids = new HashSet<>();

        @Override
        public HashSet<Long> getActiveUids() {
            this.activeUids.clear();
            Iterator streamIterator = RtcEngineImpl.this.remoteStreams.values().iterator();

            while (streamIterator.hasNext()) {
                UserSubscribeInfo info = (UserSubscribeInfo) streamIterator.next();
                // Only streams marked subscribed count as active.
                if (info.isSubscribed()) {
                    this.activeUids.add(info.getUid());
                }
            }

            return this.activeUids;
        }

        @Override
        public boolean isAudioOn() {
            return RtcEngineImpl.this.audioOn;
        }

        @Override
        public boolean isInitialized() {
            return RtcEngineImpl.this.initialized.get();
        }

        @Override
        public void fillCodecStats(CodecStatistics.Builder info) {
            // Only the audio codec is added here; the other codec fields are left to the builder's
            // other callers.
            info.audioCodec(RtcEngineImpl.this.audioCodec);
        }

        @Override
        public void onSessionStats(SessionStats stats) {
            // the state is read once and reused when the event is dispatched
            final int state = stats.sessionState;
            // In state 0 each simulcast layer's encoded bitrate, frame rate and skipped frame rate
            // go into the media engine before the event is posted, so the engine holds them before
            // the application sees the stats.
            if (state == 0) {
                Iterator videoIterator = stats.simulcastVideos.iterator();

                while (videoIterator.hasNext()) {
                    SessionStats.SimulcastVideo vs = (SessionStats.SimulcastVideo) videoIterator.next();
                    RtcEngineImpl.this.mediaEngine.updateEncodedVideo(vs.txVideoEncodedBitrate, vs.videoType, vs.txVideoEncodedFrameRate, vs.txVideoSkipFrameRate);
                }
            }

            // Runs on the main looper. States 0 and 2 map to onSessionStats and 1 maps to
            // onLeaveChannel; any other state is posted but dispatches nothing. The handler is
            // captured when the task is built, not when it runs.
            RtcEngineImpl.this.postEvent(RtcEngineImpl.this.mainHandler, new EventTask(RtcEngineImpl.this.eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    switch (state) {
                        case 0:
                        case 2:
                            handler.onSessionStats(stats);
                            break;
                        case 1:
                            handler.onLeaveChannel(stats);
                    }

                }
            });
        }

        @Override
        public void forEachUser(UidVisitor callback, boolean excludeSelf) {
            Iterator uidIterator = RtcEngineImpl.this.remoteUsers.keySet().iterator();

            // The outer loop always returns after one pass, so it visits each key once. The keys
            // come from a concurrent map, so users added during the pass may or may not be seen.
            while (true) {
                while (uidIterator.hasNext()) {
                    Long uid = (Long) uidIterator.next();
                    // With excludeSelf set, the local user's id is skipped and the callback
                    // receives only other users.
                    if (excludeSelf && uid == RtcEngineImpl.this.config.userId) {
                        continue;
                    }
                    callback.accept(uid);
                }

                return;
            }
        }

        @Override
        public VideoStreamInfo getVideoStreamInfo(long uid) {
            VideoStreamInfo vsi = RtcEngineImpl.this.videoEngine2.getStreamInfo(uid);
            // Callers never get null; a missing stream yields an empty VideoStreamInfo.
            return vsi == null ? new VideoStreamInfo() : vsi;
        }

        @Override
        public int getActiveSpeakers(long[] levels) {
            // Without a voice engine no speakers are reported and the array is left as is.
            return RtcEngineImpl.this.voiceEngine != null ? RtcEngineImpl.this.voiceEngine.getActiveSpeakers(levels) : 0;
        }

        @Override
        public AudioRxInfo getAudioRxInfo(long remoteUid) {
            if (RtcEngineImpl.this.mediaEngine != null) {
                AudioRxInfo info = RtcEngineImpl.this.mediaEngine.getAudioRxInfo(remoteUid);
                // While audio is unsubscribed the stuck interval is set to -1 so it does not read
                // as a real measurement.
                if (!RtcEngineImpl.this.audioSubscribed) {
                    info.setStuckTimeInterval(-1L);
                }

                return info;
            } else {
                return AudioRxInfo.obtain();
            }
        }

        @Override
        public AVSyncStat getAVSyncStat(long remoteUid) {
            return RtcEngineImpl.this.mediaEngine != null ? RtcEngineImpl.this.mediaEngine.getAVSyncStat(remoteUid) : AVSyncStat.obtain();
        }

        @Override
        public void fillSessionStats(SessionStatistics.Builder info) {
            // Fallback objects from obtain() let the builder chain below read the same getters
            // whether or not the voice and media engines exist; they are recycled like the real
            // ones.
            AudioConfigStats acs;
            AudioStats as;
            if (RtcEngineImpl.this.voiceEngine != null) {
                acs = RtcEngineImpl.this.voiceEngine.getConfigStats();
                as = RtcEngineImpl.this.voiceEngine.getStats();
            } else {
                acs = AudioConfigStats.obtain();
                as = AudioStats.obtain();
            }

            // Both counters stay 0 when there is no media engine.
            long decodeTime = 0L;
            long rxDataBytes = 0L;
            SessionInfo si;
            NetStatInfo nsi;
            if (RtcEngineImpl.this.mediaEngine != null) {
                si = RtcEngineImpl.this.mediaEngine.getSessionInfo();
                nsi = RtcEngineImpl.this.mediaEngine.getNetStatInfo();
                rxDataBytes = RtcEngineImpl.this.mediaEngine.getRxDataBytes();
                decodeTime = RtcEngineImpl.this.mediaEngine.getDecodeTime();
            } else {
                si = SessionInfo.obtain();
                nsi = NetStatInfo.obtain();
            }

            // Level 0 supplies the capture frame rate for the top-level report.
            VideoSize videoSize = RtcEngineImpl.this.videoEngine2.getVideoSize(0);
            String vc = RtcEngineImpl.this.videoEngine2.getCaptureName();
            // The capture name is recorded in the shared device profile and also in the session
            // details below.
            DeviceProfile.getInstance().setVideoCaptureName(vc);
            info.rtt(nsi.getRtt()).rttDetail(nsi.getRtt(), (int) nsi.getRttVariance()).captureFrameRate(videoSize.frameRate).audioSend(as.getEncodeBitrate(), nsi.getTxAudioBitrate(), as.getEncodeFrameRate()).captureVolume(as.getCaptureVolume()).rxLossRate(nsi.getRxLossRate()).audioVolume(as.getRecordVolume(), as.getPlayoutVolume()).bandwidth(nsi.getTxBitrate(), nsi.getRxBitrate(), nsi.getEstimatedBandwidth()).packets(nsi.getTxPackets(), nsi.getRxPackets()).txLossRate(nsi.getTxLossRate()).rxJitter(nsi.getRxJitter()).txJitter(nsi.getTxJitter()).rxDataBytes(rxDataBytes).decodeTime(decodeTime).txVideoBytes(nsi.getTxVideoBytes()).rxVideoBytes(nsi.getRxVideoBytes()).txAudioBytes(nsi.getTxAudioBytes()).rxAudioBytes(nsi.getRxAudioBytes());
            // The push URL field gets anchorId only when both liveMode and multiMode are set, and
            // an empty string otherwise.
            info.details().setTurnIp(si.getTurnIp()).setProxyIp(si.getProxyIp()).setChannelId(RtcEngineImpl.this.config.channel).setAudioJBStrategy(RtcEngineImpl.this.audioJitterType).setQosGrayScaleType1(RtcEngineImpl.this.videoInitBitrateMode).setQosGrayScaleType2(RtcEngineImpl.this.arqMode).setQosGrayScaleType3(RtcEngineImpl.this.bweMode).setQosGrayScaleType4(RtcEngineImpl.this.maxAttempts).setUid(RtcEngineImpl.this.config.userId).setConnectState(RtcEngineImpl.this.connectState).setPushUrl(RtcEngineImpl.this.liveMode && RtcEngineImpl.this.multiMode ? RtcEngineImpl.this.anchorId : "").setPeerToPeer(RtcEngineImpl.this.muted).setApmAecDelay(acs.getAecDelay()).setApmAecNonlinear(acs.getAecNonlinear()).setApmAecType(acs.getAecType()).setApmAecCompressLevel(acs.getAecCompressLevel()).setApmNsType(acs.getNsType()).setApmNsLevel(acs.getNsLevel()).setLocalSimulcastModel(nsi.getSimulcastModel()).setVideoCaptureName(vc);
            // Holding the list's monitor keeps the iteration from overlapping with other code that
            // locks the same list.
            synchronized (RtcEngineImpl.this.remoteSubscribeInfos) {
                Iterator subscribeIterator = RtcEngineImpl.this.remoteSubscribeInfos.iterator();

                while (subscribeIterator.hasNext()) {
                    RemoteSubscribeLocalInfo subInfo = (RemoteSubscribeLocalInfo) subscribeIterator.next();
                    int resolutionLevel = subInfo.a();
                    // Each entry's level indexes the per-layer frame size, network stats, local
                    // statistics and encode stats used in this row. For example, level 0 reads
                    // nsi.getVideoTxBitrate(0) and getVideoSize(0).
                    videoSize = RtcEngineImpl.this.videoEngine2.getVideoSize(resolutionLevel);
                    info.videoSend(resolutionLevel, nsi.getVideoTxBitrate(resolutionLevel), nsi.getVideoTxFrameRate(resolutionLevel), nsi.getVideoTxWidth(resolutionLevel), nsi.getVideoTxHeight(resolutionLevel), nsi.getVideoTxPackets(resolutionLevel), nsi.getVideoTxBytes(resolutionLevel), RtcEngineImpl.this.getStatistics(resolutionLevel).bitrate, RtcEngineImpl.this.getStatistics(resolutionLevel).frameRate, nsi.getVideoTxLossRate(resolutionLevel), nsi.getVideoRtt(resolutionLevel), nsi.getVideoTargetBitrate(resolutionLevel), videoSize.width, videoSize.height, nsi.getVideoKeyFrames(resolutionLevel), nsi.getVideoNackCount(resolutionLevel), nsi.getVideoFecCount(resolutionLevel), nsi.getVideoPliCount(resolutionLevel));
                    EncodeStatInfo es = RtcEngineImpl.this.videoEngine2.getEncodeStats(resolutionLevel);
                    // A layer with no encode stats still gets a row, filled from an empty
                    // EncodeStatInfo.
                    if (es == null) {
                        es = EncodeStatInfo.obtain();
                    }

                    info.videoTxBitrate(resolutionLevel, nsi.getVideoTxBitrate(resolutionLevel));
                    info.videoEncode(resolutionLevel, es.getBitrate(), es.getFrameRate(), es.getEncodeTime(), es.getWidth(), es.getHeight(), es.getQp(), es.getEncoderType());
                    ReportCache.getInstance().addIntCount(resolutionLevel, es.getEncoderType());
                    // Recycled inside the loop because a new instance is fetched for each entry.
                    es.recycle();
                }
            }

            // These are recycled only after the subscribe loop, because nsi is still read per
            // layer inside it. Moving this block earlier would read recycled objects.
            acs.recycle();
            as.recycle();
            nsi.recycle();
            si.recycle();
            Iterator uidIterator = RtcEngineImpl.this.remoteUsers.keySet().iterator();

            while (true) {
                while (uidIterator.hasNext()) {
                    Long uid = (Long) uidIterator.next();
                    // The local user is skipped; only remote users get receive-side rows.
                    if (uid != RtcEngineImpl.this.config.userId) {
                        VideoStreamInfo vsi = null;
                        DecodeStatInfo dsi = null;
                        VideoJitterStats vjs = null;
                        RemoteClientStats rcs = null;
                        // Remote stats are queried only when both engines exist; otherwise each
                        // value falls back to an empty object below.
                        if (RtcEngineImpl.this.videoEngine2 != null && RtcEngineImpl.this.mediaEngine != null) {
                            vsi = RtcEngineImpl.this.videoEngine2.getStreamInfo(uid);
                            dsi = RtcEngineImpl.this.videoEngine2.getDecodeStats(uid);
                            rcs = RtcEngineImpl.this.mediaEngine.getRemoteClientStats(uid);
                            vjs = RtcEngineImpl.this.mediaEngine.getVideoJitterStats(uid);
                        }

                        if (rcs == null) {
                            rcs = RemoteClientStats.obtain();
                        }

                        if (vjs == null) {
                            vjs = VideoJitterStats.obtain();
                        }

                        if (vsi == null) {
                            vsi = new VideoStreamInfo();
                        }

                        if (dsi == null) {
                            dsi = DecodeStatInfo.obtain();
                        }

                        // Users that are not connected get -1 stuck counts in both the stream info
                        // and the jitter stats, marking them as not measured.
                        if (!RtcEngineImpl.this.isUserConnected(uid)) {
                            vsi.stuckTimes = -1;
                            vjs.setVideoStuckTimes(-1L);
                        }

                        info.audioRecv(uid, rcs.getAudioRecvBitrate(), rcs.getAudioRecvLossRate()).videoJitterBuffer(uid, (int) vjs.getBufferSize()).audioDecode(uid, rcs.getAudioDecodeBitrate(), rcs.getAudioPlayoutRate()).videoRecvSize(uid, vsi.width, vsi.height, vsi.frameRate).videoDecode(uid, dsi.getFrameRate(), dsi.getDecoderType(), dsi.getDecodeTime()).videoFreeze(uid, vjs.getFreezeTime(), vjs.getFreezeCount()).videoRecv(uid, rcs.getVideoRecvBitrate(), (int) rcs.getVideoRecvBytes()).videoRecvQuality(uid, rcs.getVideoRecvFrameRate(), rcs.getVideoRecvLossRate()).audioJitter(uid, rcs.getAudioJitterSize(), rcs.getAudioJitterDelay()).videoJitterDelay(uid, (int) vjs.getJitterDelay()).videoStuck(uid, vsi.stuckTimes).recvPackets(uid, rcs.getAudioRecvPackets(), rcs.getVideoRecvPackets());
                        // The decoder type is tallied per user id in the shared report cache,
                        // matching the per-layer encoder tally above.
                        ReportCache.getInstance().addLongCount(uid, dsi.getDecoderType());
                        rcs.recycle();
                        vjs.recycle();
                        dsi.recycle();
                    }
                }

                return;
            }
        }
    };
    /**
     * Passed to videoEngine2.configureSend when video sending starts.
     */
    private int connectionState;

    public RtcEngineImpl(Context context, String appKey, String channelName, boolean liveMode, int publishMode, RtcServerAddresses rtcServerAddresses, IRtcEventHandler eventHandler) throws Exception {
        // Devices below API level 16 (Jelly Bean) are rejected before any argument checks.
        if (!Compatibility.runningOnJellyBeanOrHigher()) {
            throw new RuntimeException("Require sdk level 16 or higher!");
        } else {
            Checker.checkArgument(context != null, "Context is null!");
            Checker.checkArgument(eventHandler != null, "Handler is null!");
            // channelName must be non-empty. It names the audio dump store and the report monitor
            // created further down.
            Checker.checkArgument(StringUtils.isNotEmpty(channelName), "Log dir is empty!");
            Checker.checkArgument(StringUtils.isNotEmpty(appKey), "App key is empty!");
            // Native code is loaded first, before any engine or helper below is set up.
            loadNativeLibrary();
            // Runs before the calls below that read EngineState.appContext.
            this.initCallContext(context, appKey, liveMode, publishMode);
            this.mainHandler = new Handler(Looper.getMainLooper());
            this.eventHandler = eventHandler;
            this.channelName = channelName;
            this.initTrace();
            DeviceCapability.initHardwareInfo(EngineState.appContext);
            DeviceCapability.initScreenInfo(EngineState.appContext);
            TypeUtils.init();
            // The fields are reset before the user maps exist; the maps are created fresh
            // afterwards, so leftover users never carry over.
            this.resetFields();
            this.initialized.set(false);
            this.remoteUsers = new ConcurrentHashMap<>();
            this.lowEnergyUsers = new ConcurrentHashMap<>();
            // Default endpoints used when no override is given.
            String lbsUrl = "https://lbs.rtc.example/cc/nrtc/v2";
            String statisticUrl = "http://statistic.rtc.example/statistic/realtime/sdkinfo";
            // Each override is applied only if it is a valid URL, so a malformed value keeps the
            // default. The NOS servers are passed on without that check.
            if (rtcServerAddresses != null) {
                Trace.i("RtcEngineImpl", rtcServerAddresses.toString());
                if (TypeUtils.isValidUrl(rtcServerAddresses.roomServer)) {
                    RoomServerClient.setRoomServerUrl(rtcServerAddresses.roomServer);
                }

                if (TypeUtils.isValidUrl(rtcServerAddresses.statisticsServer)) {
                    statisticUrl = rtcServerAddresses.statisticsServer;
                }

                if (TypeUtils.isValidUrl(rtcServerAddresses.functionServer)) {
                    MonitorPoints.setServerUrl(rtcServerAddresses.functionServer);
                }

                if (TypeUtils.isValidUrl(rtcServerAddresses.compatServer)) {
                    lbsUrl = rtcServerAddresses.compatServer;
                }

                NosConfig.setServers(rtcServerAddresses.nosLbsServer, rtcServerAddresses.nosDefaultUploadSever, rtcServerAddresses.nosTokenServer);
            }

            // Remote configuration is loaded before the engines are created, and later reads such
            // as the large packet-time key in startVoiceSend depend on it.
            ConfigReader.init(EngineState.appContext, lbsUrl);
            ConfigReader.load(false, EngineState.sessionState);
            VideoCodecPolicy.init();
            this.initEngines();
            ChannelEventHub.getInstance().addListener(this);
            this.updateLocks(true);
            this.audioDeviceManager = AudioDeviceManager.create(EngineState.appContext);
            // Forwards each state change from this helper to updateOrientation on the main
            // handler.
            this.audioRouter = new RemoteStateUtils(context, this.mainHandler) {
                @Override
                public void onStateChanged(int orientation) {
                    RtcEngineImpl.this.updateOrientation(orientation);
                }
            };
            // Exactly one of the two runs. When the engine state is not running, a MonitorManager
            // is built with the data source. Otherwise monitor stays null and an encode-stats
            // watcher forwards its sets to updateEncodeStats, so any code using monitor must
            // handle null.
            if (!EngineState.isRunning) {
                this.monitor = new MonitorManager(appKey, statisticUrl, this.monitorCallback);
            } else {
                this.monitor = null;
                this.videoEngine = new EncodeStatsWatcher(set -> this.updateEncodeStats(set));
            }

            this.audioDumpManager = ConfigStore.create(this.channelName);
            NosConfig.init();
            this.initEglContext();
            this.initAudioEffect();
            this.debugVideoCodec = DebugVideoProvider.get();
            this.statsMonitor = new NetworkMonitor();
            ReportManager.getInstance().startMonitor(context, this.channelName);
            ReportManager.getInstance().report(new DeviceInfoReport());
        }
    }

    /**
     * Returns the resolution level for the default display, or -1 when no WindowManager is
     * available.
     */
    private int getScreenVideoLevel() {
        WindowManager wm = (WindowManager) EngineState.appContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            // On API 17 and higher getRealSize includes system decoration areas; older devices
            // fall back to getSize, which excludes them.
            if (Compatibility.runningOnJellyBeanMR1OrHigher()) {
                display.getRealSize(point);
            } else {
                display.getSize(point);
            }
            int displayWidth = point.x;
            int displayHeight = point.y;
            Trace.i("RtcEngineImpl", "Display id " + display.getDisplayId() + ":" + displayWidth + "x" + displayHeight);
            return VideoResolution.levelOf(displayWidth, displayHeight);
        } else {
            return -1;
        }
    }

    /**
     * Stops all voice playout; does nothing when the voice engine has not been created.
     */
    private void releaseWifiLocks() {
        Trace.i("RtcEngineImpl", "stopAllVoicePlayout");
        if (voiceEngine != null) {
            voiceEngine.stopAllPlayout();
        }
    }

    /**
     * Expects voiceEngine and mediaEngine to be non-null; neither is checked here.
     */
    private boolean startVoiceSend() {
        Trace.i("RtcEngineImpl", "startVoiceSend");
        NetworkCallbacks.getInstance().setAudioMode(audioHighQuality, isVoiceSendActive());
        // The packet time is 60 when publishing with the large packet-time key enabled, and 0
        // otherwise. For example, publishing with the key set and engineCount at 3 gives 60, and
        // engineCount 44 overrides either value with 80.
        int ptime = isPublishing() && ConfigReader.getBoolean(ConfigKeys.AUDIO_LARGE_PTIME, false) ? 60 : 0;
        if (engineCount == 44) {
            ptime = 80;
        }

        // The chosen params feed both the voice engine and the media engine below, so codec,
        // packet time and bitrate agree on both sides.
        VoiceSendParams voiceParams = VoiceHelper.createSendParams(audioCodec2, ptime, NetworkCallbacks.getInstance().getNetworkInfo().networkType, audioHighQuality, isVoiceSendActive(), true, true);
        voiceEngine.setSendParams(voiceParams);
        // Mute is applied before sending starts, so a muted local user sends no audio.
        voiceEngine.setMute(localAudioMuted);
        mediaEngine.setAudioCodec(voiceParams.codec);
        mediaEngine.setAudioPacketTime(voiceParams.packetTime);
        mediaEngine.setAudioBitrate(voiceParams.bitrate);
        // The first argument of startSend is 2 when high-quality audio is on and channelProfile is
        // 1, and 1 otherwise.
        currentUserId.set(!isVoiceSendActive() ? 1 : 2);
        return Checker.traceFuncState(voiceEngine.startSend(currentUserId.get(), voiceParams), "RtcEngineImpl", "voe#startSend");
    }

    /**
     * True only when high-quality audio is on and the channel profile is 1.
     */
    private boolean isVoiceSendActive() {
        return audioHighQuality && channelProfile == 1;
    }

    /**
     * Stops voice sending; the result is only traced, not returned.
     */
    private void releaseAudioRouter() {
        Checker.traceFuncState(voiceEngine.stopSend(), "RtcEngineImpl", "voe#stopSend");
    }

    /**
     * Needs remoteUsers to hold an entry for config.userId, since its version is read without a
     * null check.
     */
    private void startVideoSend() {
        Trace.i("RtcEngineImpl", "startVideoSend");
        // When video is disabled, this logs an error and returns without touching the video
        // engine.
        if (!videoEnabled) {
            Trace.e("RtcEngineImpl", "video unsupported！");
        } else {
            // The local user's stored version is turned into a level by toResolutionLevel and set
            // as the local video protocol version.
            int videoVersion = toResolutionLevel(remoteUsers.get(config.userId).version);
            Trace.i("RtcEngineImpl", "local video protocol ver -> " + videoVersion);
            videoEngine2.setProtocolVersion(config.userId, videoVersion);
            videoEngine2.setCropRatio(fixedCropRatio);
            videoEngine2.configureSend(config.userId, connectionState, bandwidthLimited, isVideoProtocolSupported());
            applyVideoProfiles();
            // While live has started, the video engine is told to stop sending instead of
            // starting.
            if (liveStarted) {
                videoEngine2.stopSend();
            } else {
                videoEngine2.startSend();
            }

        }
    }

    /**
     * True only for audio codec values 1 and 2.
     */
    private boolean isVideoProtocolSupported() {
        return audioCodec == 2 || audioCodec == 1;
    }

    /**
     * Stops video sending and always returns true.
     */
    private boolean stopStatistics() {
        Trace.i("RtcEngineImpl", "stopVideoSend");
        videoEngine2.stopSend();
        Trace.i("RtcEngineImpl", "stopVideoSend done");
        return true;
    }

    /**
     * Wraps a callback for posting to a Handler; run skips dispatch when the captured handler is
     * null, so dispatch never receives null.
     */
    private abstract static class EventTask implements Runnable {
        private IRtcEventHandler handler;

        public EventTask(IRtcEventHandler handler) {
            this.handler = handler;
        }

        abstract void dispatch(IRtcEventHandler handler);

        @Override
        public void run() {
            if (this.handler != null) {
                this.dispatch(this.handler);
            }

        }
    }
}
