/*
 * Coordinates a real-time call by linking a validated RtcConfig, the native NEMediaEngine,
 * videoEngine2, voiceEngine, the audio device manager, the local recorder and the monitor, and
 * forwarding callbacks to an IRtcEventHandler through mainHandler. Most operations run only when
 * the atomic status equals 3; for any other value they log and return early, often with -1. User
 * joins that arrive before initialized is set are parked in peopleJoinInfos. Joins handled later
 * fill remoteUsers and start playout and receive. Video publishing goes through publishVideo2,
 * which hands profiles to the native engine and then to videoEngine2, and records success in
 * audioOn.
 */
package com.netease.nrtc.engine.impl;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.SystemClock;
import android.util.LongSparseArray;
import android.util.Pair;
import android.util.SparseArray;

import com.netease.nrtc.config.ConfigKeys;
import com.netease.nrtc.config.ConfigReader;
import com.netease.nrtc.debug.INrtcDebugLocalEncodeDecodeVideo;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.internal.ConnectInfo;
import com.netease.nrtc.internal.InternalUtils;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.internal.PublishVideoProfile;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.monitor.CallMonitor;
import com.netease.nrtc.monitor.MonitorManager;
import com.netease.nrtc.monitor.MonitorPoints;
import com.netease.nrtc.monitor.statistics.StreamStatistics;
import com.netease.nrtc.profile.ProfileManager;
import com.netease.nrtc.rec.RecordManager;
import com.netease.nrtc.report.ReportCache;
import com.netease.nrtc.report.ReportManager;
import com.netease.nrtc.report.netdetect.NetDetectTask;
import com.netease.nrtc.report.session.HwFeedbackEvent;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.stats.NetStatInfo;
import com.netease.nrtc.utility.ConfigValidator;
import com.netease.nrtc.utility.DeviceCapability;
import com.netease.nrtc.utility.VideoProfileHelper;
import com.netease.nrtc.utility.network.NetworkCallbacks;
import com.netease.nrtc.utility.store.ConfigStore;
import com.netease.nrtc.utility.system.ChannelEventHub;
import com.netease.nrtc.utility.system.DeviceUtils;
import com.netease.nrtc.video.policy.ResolutionLevels;
import com.netease.nrtc.video.policy.VideoCodecPolicy;
import com.netease.nrtc.video.policy.VideoEngine;
import com.netease.nrtc.video.policy.VideoEngineListener;
import com.netease.nrtc.video.policy.VideoSize;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.VoiceHelper;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import com.netease.nrtc.voice.policy.AudioCodecPolicy;
import com.netease.yunxin.base.thread.ThreadUtils;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.StringUtils;
import com.netease.yunxin.base.utils.SystemPermissionUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RtcEngineImpl extends IRtcEngine implements EngineListener, NEMediaEngineSink,
    RecordManager.RecordListener, RecordManager.RecordStatusListener, NetworkCallbacks.NetworkListener,
    ChannelEventHub.ChannelListener, VideoEngineListener, VoiceHelper, AudioDeviceManager.AudioDeviceListener {

  private static final String TAG = "RtcEngineImpl";

  /**
   * Feature key matched in handleExternalFeature and recorded as the CALL_CONTROL monitor point.
   */
  private static final String REFEAT_CALL = "feature_statistics_call_control";

  /**
   * Feature key matched in handleExternalFeature and recorded as the KEEP_CALLING monitor point.
   */
  private static final String KEEP_CALL = "feature_statistics_keep_calling";

  private static volatile int engineCount;

  // default
  private EngineStats stats = new EngineStats();

  // status
  private AtomicInteger status = new AtomicInteger(1);

  /**
   * While false, handlePeopleJoin stores join infos in peopleJoinInfos instead of processing them.
   */
  private AtomicBoolean initialized = new AtomicBoolean(false);

  // config
  private RtcConfig config;

  private int cachedVideoMode = -1;

  /**
   * Decides whether updateAutoPublishStatus, publishAfterLogin and republishVideo publish at all,
   * and is passed to mediaEngine.setVideoEnabled on session switches.
   */
  private boolean videoEnabled = false;

  private boolean muted = false;

  private String deviceInfo = "";

  private String extraInfo = "";

  private int engineMode;

  private int qualityLevel;

  private int sceneMode;

  // info
  private volatile int channelProfile = 0;

  private AtomicInteger currentUserId = new AtomicInteger(-1);

  private NEMediaEngine mediaEngine;

  private VideoEngine videoEngine2;

  private VoiceEngine voiceEngine;

  private AudioEffectLoader audioEffectLoader;

  private ConfigStore configStore;

  private INrtcDebugLocalEncodeDecodeVideo debugVideoCodec;

  private final CallMonitor callMonitor;

  private boolean multiMode;

  private int frameRate;

  private int audioCodec = 2;

  private int recordFormat;

  private boolean audioHighQuality;

  /**
   * Converted to whole seconds in applyHeartbeatInterval; zero or negative values send -1.
   */
  private int heartbeatIntervalMs;

  private int audioMode = 1;

  /**
   * Together with autoSubscribe, decides whether getNativeStatusOne runs after login.
   */
  private volatile boolean audioSubscribed;

  /**
   * Becomes true only after publishVideo2 succeeds in both the native engine and videoEngine2; the
   * traces log it as "set pub video" and "pre pub".
   */
  private volatile boolean audioOn;

  private volatile SparseArray<StreamStatistics> statisticsMap = new SparseArray<>(3);

  /**
   * Defaults to 2, is forced to 1 in applyConfig when EngineState.isRunning is set, and is
   * overridden by AUDIO_JITTER_TYPE when that key exists.
   */
  private int audioJitterType = 2;

  private int maxAttempts = 3;

  private int minKeepAudioMode = 3;

  private int arqMode = 2;

  private int videoInitBitrateMode = 1;

  /**
   * Set true only when QOS_MUSIC_QOS_ROLLBACK reads 0.
   */
  private boolean musicQosRollback = false;

  private int bweMode = 1;

  /**
   * Concurrent map keyed by uid, walked in updateAutoPublishStatus while other threads may change
   * it.
   */
  private Map<Long, UserSubscribeInfo> remoteStreams = new ConcurrentHashMap<>(6);

  private final List<RemoteSubscribeLocalInfo> remoteSubscribeInfos = new ArrayList<>(3);
  /**
   * Handed to videoEngine2.setBweEnabled inside applyConfig.
   */
  private boolean enableBwe;

  /**
   * Returns -1 outside status 3, -1001 when neither a publish nor a stop ran, and otherwise the
   * result of that call; per-uid results are only collected into sb for the trace line.
   */
  private int updateAutoPublishStatus() {
    if (status.get() != 3) {
      return -1;
    }
    int ret = -1001;
    StringBuilder sb = new StringBuilder();
    //如果不是观众 && 开了视频 就直接推送视频流
    if (!isAudience() && videoEnabled) {
      // While audioOn is false publishVideo2 has not yet succeeded, so this publishes once; after
      // success the branch is skipped.
      if (audioEnabled && !audioOn) {
        ret = publishVideo2();
      }

      if (autoSubscribe) {
        Collection<UserSubscribeInfo> subInfoCollection  = remoteStreams.values();
        sb.append(" sub: [");
        for (UserSubscribeInfo subInfo : subInfoCollection) {
          // Streams whose layers are null or empty give -1 and are skipped; for layers {2,0,1} the
          // result is 0.
          int minLayer = findMinValue(subInfo.getLayers());
          if (minLayer == -1) {
            continue;
          }
          int curRet = getMediaStatByUid(subInfo.getUid(), minLayer);
          sb.append(subInfo.getUid());
          sb.append(":");
          sb.append(curRet);
          sb.append(" ");
        }
        sb.append("]");
      }
    } else {
      // Covers audience members as well as users with video off.
      if (audioEnabled || audioOn) {
        ret = stopVideoCapture();
      }

      // Walks remote streams only when video itself is off, not merely because the user is an
      // audience member, and skips streams not marked subscribed.
      if (!videoEnabled) {
        sb.append(" unsub: [");
        for (UserSubscribeInfo subInfo : remoteStreams.values()) {
          if (!subInfo.isSubscribed()) {
            continue;
          }
          int curRet = getNetworkQuality(subInfo.getUid());
          sb.append(subInfo.getUid());
          sb.append(":");
          sb.append(curRet);
          sb.append(" ");
        }
        sb.append("]");
      }
    }
    Trace.i(TAG, -300000L, "update auto publish status , video = " + videoEnabled + " , audience = " + isAudience()
        + " , set pub video = " + audioOn + " , auto pub = " + audioEnabled + " , pubUnPubResult = " + ret + sb);

    return ret;
  }

  /**
   * Sends only for non-audience users, then starts receive, and pushes videoEnabled down to the
   * native engine; returns true in every case.
   */
  private boolean startVideoSession() {
    Trace.i(TAG, "switchToVideoMode");

    // Mode 0 with proximity off is used for the session with video. stopVideoSession restores
    // proximity from audioCallProximity.
    audioDeviceManager.setMode(0);
    audioDeviceManager.setProximityEnabled(false);

    if (!isAudience()) {
      startVideoSend();
    }

    // Passes -1L, whereas handlePeopleJoin passes a real uid to the same method.
    startVideoReceive(-1L);

    mediaEngine.setVideoEnabled(videoEnabled);

    reportMonitorStatus();

    return true;
  }

  /**
   * Undoes the video session in reverse: proximity from audioCallProximity, then statistics,
   * preview and receive are stopped; returns true in every case.
   */
  private boolean stopVideoSession() {
    Trace.i(TAG, "switchToAudioMode");

    audioDeviceManager.setProximityEnabled(audioCallProximity);

    stopStatistics();

    stopVideoPreview();

    stopVideoReceive(-1L);

    mediaEngine.setVideoEnabled(videoEnabled);

    reportMonitorStatus();

    return true;
  }

  private void reportMonitorStatus() {
    // Records MODE_SWITCH only while isEnabled() returns false.
    if (!isEnabled()) {
      MonitorPoints.record(MonitorPoints.MODE_SWITCH);
    }
  }

  /**
   * Must be non-null before startLocalRecord, which sets its format and starts it.
   */
  private RecordManager recorder;
  /**
   * Holds the result of recorder.start, so a failed start leaves it false and a later call
   * retries.
   */
  private boolean localRecording;

  //*************************LocalRecord************************//
  private boolean startLocalRecord() {
    // Repeated calls return true without creating a new directory while recording is marked
    // active.
    if (localRecording) {
      return true;
    }

    if (!SystemPermissionUtils.checkWriteExternalStoragePermission(EngineState.appContext)) {
      Trace.e(TAG, "init local record error: no permission!");
      return false;
    }

    if (null == EngineState.appContext.getExternalFilesDir("record")) {
      Trace.e(TAG, "init local record error: can not find dir!");
      return false;
    }
    String path = null;
    File rootFile = EngineState.appContext.getExternalFilesDir("record");
    if (rootFile != null) {
      path = rootFile.getAbsolutePath();
    }
    if (StringUtils.isEmpty(path)) {
      return false;
    }

    // The folder is named by the current time to the second, 14 digits under the "record" dir.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    path += ("/" + sdf.format(new Date()));
    File dir = new File(path);
    // File.delete removes only files or empty directories; if the entry remains, mkdirs returns
    // false and no recording starts.
    if (dir.exists()) {
      dir.delete();
    }

    boolean result = dir.mkdirs();
    if (result) {
      recorder.setFormat(recordFormat);
      localRecording = recorder.start(this, this, dir.getAbsolutePath());
    }
    return localRecording;
  }

  // With more than one remote user the published frame rate is capped at 15.
  private void updateVideoResolution() {
    // Profiles change only while publishing; otherwise the call does nothing.
    if (isPublishing()) {
      VideoSize size = videoEngine2.getVideoSize();
      VideoSize lowVs = videoEngine2.getSubVideoSize();
      // With two remote users and size.frameRate 30, profiles are reset at 15; at 15 or below
      // nothing changes; with one or none the configured frameRate is applied.
      if (remoteUsers.size() > 1) {
        if (size.frameRate > 15) {
          videoEngine2.setPublishProfiles(size.width, size.height, lowVs.width, lowVs.height, 15);
        }
      } else {
        videoEngine2.setPublishProfiles(size.width, size.height, lowVs.width, lowVs.height, frameRate);
      }
    }
  }

  private void initStatistics() {
    // Starts network detection with the app context, config, channelName and the result of
    // buildEngineConfig().
    NetDetectTask.startDetect(EngineState.appContext, config, channelName, buildEngineConfig());
  }

  /**
   * Media config is applied before the heartbeat interval.
   */
  private void applyMediaSettings() {
    applyMediaEngineConfig();
    applyHeartbeatInterval();
  }

  private void applyMediaEngineConfig() {
    // The field is read once into a local so the null check and the call see the same reference.
    NEMediaEngine me = mediaEngine;
    if (me != null) {
      me.setMediaConfig(audioCodec, audioMode, DeviceUtils.getDeviceType(EngineState.appContext), channelProfile,
          audioHighQuality, videoInitBitrateMode, maxAttempts, minKeepAudioMode, musicQosRollback,
          arqMode, frameRate);
    }
  }

  private void applyHeartbeatInterval() {
    // Integer division: 2500 ms gives 2, 500 ms gives 0, and 0 gives -1.
    int intervalS = -1;
    if (heartbeatIntervalMs > 0) {
      intervalS = heartbeatIntervalMs / 1000;
    }
    // Unlike applyMediaEngineConfig, mediaEngine is used without a null check here, so it must
    // already be set.
    mediaEngine.setHeartbeatInterval(intervalS, -1);
  }

  /**
   * Runs only in status 3, applies QoS config first, then publishes and subscribes; -1001 in the
   * trace marks a skipped step.
   */
  private void publishAfterLogin() {
    if (status.get() != 3) {
      Trace.e(TAG, "after login try publish , but status is :" + status.get());
      return;
    }
    applyQosConfig(false);

    int pubResult = -1001;
    // Publishes if either auto publish or an earlier publish request is set, unlike
    // updateAutoPublishStatus, which needs audioEnabled and audioOn false.
    if (!isAudience() && videoEnabled && (audioEnabled || audioOn)) {
      pubResult = publishVideo2();
    }

    int audioSubResult = -1001;
    if (autoSubscribe || audioSubscribed) {
      audioSubResult = getNativeStatusOne();
    }

    Trace.i(TAG, -300000L, "after login , pub result = " + pubResult
        + ", sub audio = " + audioSubResult
        + ", auto pub = " + audioEnabled + ", auto sub = " + autoSubscribe
        + ", pre pub = " + audioOn + ", pre sub = " + audioSubscribed);
  }

  private void releaseMediaResources() {
    // Without a config there is no channel to report for, so nothing is sent.
    if (config == null) {
      return;
    }
    ReportManager.getInstance().report(new HwFeedbackEvent(config.channel,
        ReportCache.getInstance().getLongCounts(),
        ReportCache.getInstance().getIntCounts()));
  }

  private WifiManager.WifiLock wifiLock;

  private void notifyConnectInfo() {
    // Builds a connection record locally from the codec policies for multiMode and passes it
    // straight to onConnected with result code 0.
    ConnectInfo connectInfo = new ConnectInfo();
    connectInfo.setAudioCodecLevel(AudioCodecPolicy.getCodecLevel(multiMode));
    connectInfo.setVideoDefaultLevel((long) VideoCodecPolicy.getDefaultLevel(multiMode));
    connectInfo.setVideoFallbackLevel((long) VideoCodecPolicy.getFallbackLevel(multiMode));
    connectInfo.setLocalProtocolVersion(NEMediaEngine.getProtocolVersion());
    // The minimum protocol version is set to the local version itself.
    connectInfo.setMinProtocolVersion(NEMediaEngine.getProtocolVersion());
    connectInfo.setResultCode(0);
    connectInfo.setTypeInfo(InternalUtils.buildTypeInfo(10));
    onConnected(connectInfo);
  }

  private void handleLogoutFinished() {
    Trace.i(TAG, "onLogoutFinished");
    // Static fields, so the flag and timestamp are shared by every engine instance.
    NEMediaEngine.logoutFinished = true;
    NEMediaEngine.logoutTime = SystemClock.elapsedRealtime();
    NEMediaEngine me = mediaEngine;
    if (me != null) {
      me.setLoggedIn(false);
    }
    // Local copy keeps the null check and the finish call on the same reference.
    MonitorManager monitor = this.monitor;
    if (monitor != null) {
      monitor.finish();
    } else {
      // Without a monitor, an onLeaveChannel with empty SessionStats is posted so the handler
      // still gets a leave callback.
      postEvent(mainHandler, new EventTask(eventHandler) {
        @Override
        void dispatch(IRtcEventHandler handler) {
          handler.onLeaveChannel(new SessionStats());
        }
      });
    }
  }

  /**
   * Returns the first key not equal to config.userId, or 0 when there is none; the map's iteration
   * order picks among several. Needs config to be set.
   */
  private long getRemoteUserId() {
    for (long uid : remoteUsers.keySet()) {
      if (uid != config.userId) {
        return uid;
      }
    }
    return 0;
  }

  private void republishVideo() {
    if (status.get() != 3) {
      return;
    }

    if (!isAudience() && videoEnabled) {
      String info;

      // Neither auto publish nor an earlier publish is set, so only videoEngine2 profiles are
      // refreshed and nothing is sent to the native engine.
      if (!audioEnabled && !audioOn) {
        applyVideoProfiles();
        info = "try re publish video  , but not publish before";
      } else {
        info = "try re publish video  , result = " + publishVideo2();
      }

      Trace.i(TAG, -300000L, info);
    }
  }


  /**
   * Asks the native engine to adjust the resolution level, then publishes profile 0 at full size
   * and, when codecMode is 1, profile 2 at the derived sub size, both at frameRate.
   */
  private int publishVideo2() {
    if (status.get() != 3) {
      Trace.w(TAG, -300000L,
          "publish video inner err  , status = " + status.get());
      return -1;
    }
    VideoSize size = buildVideoConfig();
    VideoProfileHelper.applyLevel(mediaEngine.adjustVideoLevel(ResolutionLevels.getLevel(size.width, size.height)));

    ArrayList<PublishVideoProfile> profileList = new ArrayList<>();
    profileList.add(new PublishVideoProfile(0, size.width, size.height, frameRate));
    if (codecMode == 1) {
      VideoSize subSize = VideoProfileHelper.getSubSize(size);
      profileList.add(new PublishVideoProfile(2, subSize.width, subSize.height, frameRate));
    }

    int ret = mediaEngine.publishVideo(profileList);
    // A native failure is returned unchanged and audioOn is left as it was.
    if (ret != 0) {
      return ret;
    }
    // When videoEngine2 is null the result is -1 and audioOn stays false.
    if (videoEngine2 != null) {
      applyVideoProfiles();
      audioOn = true;
    } else {
      Trace.w(TAG, -300000L, "publish video inner err  , vie2 is null");
      ret = -1;
    }

    return ret;
  }

  /**
   * Main size comes from buildVideoConfig and sub size from getVideoConfig, not from
   * VideoProfileHelper.getSubSize as in publishVideo2.
   */
  private void applyVideoProfiles() {
    VideoSize size = buildVideoConfig();
    VideoSize subSize = getVideoConfig();
    videoEngine2.setPublishProfiles(size.width, size.height, subSize.width, subSize.height, frameRate);
  }

  /**
   * Returns -1 for null or empty input and stops at the first 0, since no smaller layer is
   * expected; {3,1,2} gives 1.
   */
  private int findMinValue(final int[] values) {
    if (values == null || values.length == 0) {
      return -1;
    }
    int min = values[0];
    for (final int val : values) {
      if (val == 0) {
        return val;
      }
      if (min > val) {
        min = val;
      }
    }
    return min;
  }

  /**
   * A negative bitrate skips the statistics update but is still passed on when encoding. bitrate
   * is multiplied by 1000 and minBitrate is not, so 500 becomes 500000.
   */
  private void applyVideoBitrate(int bitrate, int minBitrate, float fraction, int profile) {
    if (status.get() != 3) {
      Trace.i(TAG, "status not running");
    } else {

      if (bitrate >= 0) {
        getStatistics(profile).bitrate = bitrate;
        getStatistics(profile).minBitrate = minBitrate;
      }
      if (videoEngine2.isEncoding()) {
        videoEngine2.setTargetBitrate(bitrate * 1000, minBitrate, fraction, profile);
      }
    }
  }

  private void applyVideoSetting(int minDataBuffer, int normalDataBuffer, int maxDataBuffer) {
    // Forwards the three buffer sizes only when a native engine exists.
    NEMediaEngine me = mediaEngine;
    if (me != null) {
      me.setDataBuffer(minDataBuffer, normalDataBuffer, maxDataBuffer);
    }
  }

  /**
   * Only in status 3; the debug codec gets the request first, and the native engine is asked only
   * when the debug codec returns false. debugVideoCodec must be non-null.
   */
  private void sendKeyFrameRequest(int uid, long sessionId) {
    if (status.get() != 3) {
      return;
    }
    if (mediaEngine != null) {
      if (!debugVideoCodec.requestRemoteKeyFrame(uid)) {
        mediaEngine.requestKeyFrame(sessionId, uid);
      }
    }
  }

  private void handleNetStat(final long uid, final int quality, final NetStatInfo netStatInfo) {
    // Logged before the status check, so quality changes are traced even when they are dropped.
    Trace.i(TAG, "onNetQualityChange-> uid :" + uid + ", stat: " + quality);

    if (status.get() != 3) {
      Trace.i(TAG, "status not running");
      return;
    }

    // Values are copied out before recycle, so netStatInfo must not be read after it; a null input
    // posts default NetStats values.
    final NetStats netStats = new NetStats();
    if (netStatInfo != null) {
      netStats.rtt = netStatInfo.getRtt();
      netStats.audioLostRate = netStatInfo.getAudioLostRate();
      netStats.videoLostRate = netStatInfo.getVideoLostRate();
      netStatInfo.recycle();
    }
    ProfileManager.getInstance().updateNetStat(uid, netStats.rtt, netStats.videoLostRate);
    postEvent(mainHandler, new EventTask(eventHandler) {
      @Override
      void dispatch(IRtcEventHandler handler) {
        handler.onNetworkQuality(uid, quality, netStats);
      }
    });
  }

  /**
   * Joins received before initialization, keyed by uid; a second pending join for the same uid
   * replaces the first.
   */
  private LongSparseArray<PeopleJoinInfo> peopleJoinInfos = new LongSparseArray<>();

  /**
   * Synchronized so pending storage and remoteUsers updates do not interleave. A rejoining uid has
   * its video and voice stream, render or playout and stats reset instead of a new entry.
   */
  private synchronized void handlePeopleJoin(final long uid, PeopleJoinInfo joinInfo) {
    Trace.i(TAG, "onUserJoin->" + uid + ", " + joinInfo.toString());

    if (!initialized.get()) {
      peopleJoinInfos.put(uid, joinInfo);
      Trace.i(TAG, "pending user");
      return;
    }

    if (status.get() != 3) {
      Trace.i(TAG, "status not running");
      return;
    }

    if (remoteUsers.containsKey(uid)) {
      videoEngine2.resetRemoteStream(uid);
      videoEngine2.resetRemoteRender(uid);
      videoEngine2.resetRemoteStats(uid);

      voiceEngine.resetRemoteStream(uid);
      voiceEngine.resetRemotePlayout(uid);
      voiceEngine.resetRemoteStats(uid);
    } else {
      RemoteUserInfo user = new RemoteUserInfo();
      user.uid = uid;
      user.clientType = (int) joinInfo.getClientType();
      user.version = joinInfo.getVersion();
      user.energyMode = joinInfo.getEnergyMode();
      user.joinTime = SystemClock.elapsedRealtime();

      remoteUsers.put(uid, user);

      // Energy mode 0 also adds the user to lowEnergyUsers.
      if (user.energyMode == 0) {
        lowEnergyUsers.put(uid, user);
        Trace.i(TAG, "user " + uid + " is low energy!");
      }
    }

    MonitorManager monitor = this.monitor;
    if (monitor != null) {
      monitor.addUser(uid);
    }

    startVoicePlayout(uid);

    startVideoReceive(uid);

    // Runs after the user is added, so a second remote user caps the publish frame rate at 15.
    updateVideoResolution();

    postEvent(mainHandler, new EventTask(eventHandler) {
      @Override
      void dispatch(IRtcEventHandler handler) {
        handler.onUserJoined(uid);
      }
    });
  }

  /**
   * Captures the handler when built; run skips dispatch when that handler is null.
   */
  private abstract static class EventTask implements Runnable {

    private IRtcEventHandler handler;

    public EventTask(IRtcEventHandler handler) {
      this.handler = handler;
    }

    @Override
    public void run() {
      if (handler != null) {
        dispatch(handler);
      }
    }

    abstract void dispatch(IRtcEventHandler handler);
  }

  private void initCallContext(Context context, String name, boolean alive, int level) {
    EngineState.appContext = context.getApplicationContext();
    EngineState.roomName = name;
    // Reset here; applyConfig recomputes it from DeviceCapability and config.gpl.
    EngineState.isInitialized = false;
    EngineState.sessionStartTime = SystemClock.elapsedRealtime();
    // Copies channelProfile as it is at call time.
    EngineState.sessionState = channelProfile;
    EngineState.isRunning = alive;
    EngineState.logLevel = level;
  }

  private void postEvent(Handler handler, EventTask task) {
    // A null handler drops the task without a callback.
    if (handler != null) {
      ThreadUtils.runOnThread(handler, task);
    }
  }

  private Handler mainHandler;

  private IRtcEventHandler eventHandler;

  private String channelName;

  private Map<Long, RemoteUserInfo> remoteUsers;

  private Map<Long, RemoteUserInfo> lowEnergyUsers;

  private AudioDeviceManager audioDeviceManager;

  private final MonitorManager monitor;

  private boolean audioEnabled = true;

  private boolean autoSubscribe = true;

  private int codecMode = 1;

  private boolean audioCallProximity;

  private static void handleExternalFeature(Pair ext) {
    // String.valueOf turns a null key into "null", which falls to the default branch; unknown keys
    // are logged and nothing is recorded.
    String feature = String.valueOf(ext.first);
    Trace.i(TAG, "external requesting feature, key:" + feature + ", ext:" + ext.second);

    int point;
    switch (feature) {
      case KEEP_CALL:
        point = MonitorPoints.KEEP_CALLING;
        break;
      case REFEAT_CALL:
        point = MonitorPoints.CALL_CONTROL;
        break;
      default:
        Trace.w(TAG, "Unknown requesting feature!");
        return;
    }
    MonitorPoints.record(point);
  }

  private void applyConfig(RtcConfig rtcConfig) throws IllegalArgumentException {
    // Validation runs before any field changes, so a rejected config leaves the previous state in
    // place.
    ConfigValidator.validate(rtcConfig);
    config = rtcConfig;
    stats.setLimitVideoQuality(config.limitVideoQuality);
    audioDeviceManager.setProximityEnabled(audioCallProximity);
    videoEngine2.setLocalUserId(config.userId);
    videoEngine2.setBweEnabled(enableBwe);

    initDefaultCodecs();

    // With DeviceCapability available a true value stays true and otherwise becomes config.gpl;
    // without it the value is just config.gpl.
    EngineState.isInitialized = DeviceCapability.isAvailable() ? (EngineState.isInitialized || config.gpl)
        : config.gpl;

    // Each QoS key overrides only when present; otherwise the field keeps its current value, which
    // on a first call is its declared default.
    if (ConfigReader.contains(ConfigKeys.QOS_VIDEO_INIT_BITRATE_MODE)) {
      videoInitBitrateMode = ConfigReader.getInt(ConfigKeys.QOS_VIDEO_INIT_BITRATE_MODE, videoInitBitrateMode);
    }
    Trace.i(TAG, "qos qosVideoInitBitrateMode -> " + videoInitBitrateMode);

    if (ConfigReader.contains(ConfigKeys.QOS_MUSIC_QOS_ROLLBACK)) {
      // A stored 0 yields true and any other value yields false.
      musicQosRollback = ConfigReader.getInt(ConfigKeys.QOS_MUSIC_QOS_ROLLBACK, 1) == 0 ? true : false;
    }
    Trace.i(TAG, "qos qosMusicQosRollback -> " + musicQosRollback);

    if (ConfigReader.contains(ConfigKeys.QOS_TURN_OFF_VIDEO)) {
      maxAttempts = ConfigReader.getInt(ConfigKeys.QOS_TURN_OFF_VIDEO, 3);
    }
    Trace.i(TAG, "qos qosTurnOffVideo -> " + maxAttempts);

    if (ConfigReader.contains(ConfigKeys.QOS_MIN_KEEP_AUDIO_MODE)) {
      minKeepAudioMode = ConfigReader.getInt(ConfigKeys.QOS_MIN_KEEP_AUDIO_MODE, 3);
    }
    Trace.i(TAG, "qos qosMinKeepAudioMode -> " + minKeepAudioMode);

    // The running flag forces 1 first, but a present AUDIO_JITTER_TYPE key still wins.
    audioJitterType = EngineState.isRunning ? 1 : audioJitterType;
    if (ConfigReader.contains(ConfigKeys.AUDIO_JITTER_TYPE)) {
      audioJitterType = ConfigReader.getInt(ConfigKeys.AUDIO_JITTER_TYPE, 2);
    }
    Trace.i(TAG, "audio jitter type -> " + audioJitterType);

    if (ConfigReader.contains(ConfigKeys.ARQ_MODE)) {
      arqMode = ConfigReader.getInt(ConfigKeys.ARQ_MODE, 2);
    }

    Trace.i(TAG, "arq mode -> " + arqMode);

    if (ConfigReader.contains(ConfigKeys.BWE_MODE)) {
      bweMode = ConfigReader.getInt(ConfigKeys.BWE_MODE, 1);
    }
    Trace.i(TAG, "bwe mode -> " + bweMode);


    // Written last, only after validation has passed.
    EngineState.userId = config.userId;
    EngineState.channelId = config.channel;
  }
}
