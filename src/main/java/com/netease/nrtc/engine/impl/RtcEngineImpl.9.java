/*
 * Binds the public engine API to the native media engine's callbacks: incoming events update local
 * bookkeeping (remote subscription types, user stats, the audio-subscribed flag, reports and
 * monitor counters) and, when multiMode is set, are forwarded to the app's IRtcEventHandler as
 * EventTask objects posted through mainHandler. Some callbacks, such as relogin, bitrate change
 * and dropped frames, are moved onto the UI thread with ThreadUtils.runOnUiThread before being
 * handled. Outgoing audio calls clamp or check their arguments and delegate to VoiceEngine. The
 * shared status counter gates the call order: setup calls demand status 1, which their logs
 * describe as before joinChannel, while publishing demands status 3, the running state.
 */
package com.netease.nrtc.engine.impl;
import android.os.Handler;
import android.text.TextUtils;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.IRtcRoomServerHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.internal.ClientInfo;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.monitor.MonitorManager;
import com.netease.nrtc.monitor.MonitorPoints;
import com.netease.nrtc.rec.RecordManager;
import com.netease.nrtc.report.ReportCache;
import com.netease.nrtc.report.ReportManager;
import com.netease.nrtc.feedback.FeedbackReport;
import com.netease.nrtc.report.firstrecv.PullRequestEvent;
import com.netease.nrtc.function.FunctionCall;
import com.netease.nrtc.function.FunctionName;
import com.netease.nrtc.sdk.audio.IPlayAudioCallBack;
import com.netease.nrtc.sdk.audio.IRemoteAudioCallBack;
import com.netease.nrtc.utility.RemoteStateUtils;
import com.netease.nrtc.utility.TypeUtils;
import com.netease.nrtc.utility.channel.ChannelMonitor;
import com.netease.nrtc.utility.network.NetworkMonitor;
import com.netease.nrtc.video.policy.VideoEngine;
import com.netease.nrtc.video.policy.VideoEngineListener;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.VoiceHelper;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import com.netease.yunxin.base.thread.ThreadUtils;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Checker;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RtcEngineImpl extends IRtcEngine
        implements EngineListener, NEMediaEngineSink,
        RecordManager.RecordListener, RecordManager.RecordStatusListener, NetworkMonitor.NetworkListener,
        ChannelMonitor.ChannelListener,
        VideoEngineListener, VoiceHelper, AudioDeviceManager.AudioDeviceListener {
    /**
     * Shared by every instance through the static modifier; volatile makes writes visible across
     * threads, but it does not make increments atomic.
     */
    private static volatile int engineCount;
    private EngineStats stats = new EngineStats();
    private ClientInfo clientInfo = new ClientInfo();
    private String channelName;
    private RtcConfig config;
    private IRtcEventHandler eventHandler;

    private boolean multiMode;
    private boolean liveMode;
    private String anchorId; // 标识主播uid

    private VideoEngine videoEngine2; // video module
    private VoiceEngine voiceEngine; // audio module
    /**
     * Keyed by remote uid; read in onRemotePublishVideo to reuse the earlier subscribe type when
     * autoSubscribe is off. It is a concurrent map, so callback threads can read it without
     * holding the object lock.
     */
    private Map<Long, UserSubscribeInfo> remoteStreams = new ConcurrentHashMap<>(6); // subscribe info per remote uid
    private Map<Long, RemoteUserInfo> remoteUsers; // remote users info
    /**
     * Starts at 1, the only value the pre-join setters setAutoPublish and
     * setLocalVideoSimulcastModel accept; publishVideo requires 3, and setChannelProfile refuses
     * 3.
     */
    private AtomicInteger status = new AtomicInteger(1);
    /**
     * Gates the audio signal callbacks and pushExternalAudioData, which do nothing while it is
     * false, and setExternalAudioSource, which is refused once it is true.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private Handler mainHandler;
    private boolean videoEnabled = false;
    private AudioDeviceManager audioDeviceManager;
    private AudioEffectLoader audioEffectLoader;

    private volatile int channelProfile = 0;
    private boolean autoSubscribe = true;
    private boolean musicQosRollback = false;

    /**
     * Volatile because it is written from the native audio subscribe and unsubscribe result
     * callbacks, which take no lock.
     */
    private volatile boolean audioSubscribed;

    /**
     * Last full set of local streams that remote users subscribe to, guarded by synchronizing on
     * the list itself; it is diffed against each new set in onRemoteSubscribeCallback.
     */
    private final List<RemoteSubscribeLocalInfo> remoteSubscribeInfos = new ArrayList<>(3);
    private int qosMode;
    private int localMode;
    private final MonitorManager monitor;


    @Override
    public void onReceivedAudioSignal(long id, long id1, long id2, long id3,
                                      long totalUpBytes, long timestampMs, long id4) {
        // Signals that arrive before initialization are dropped without touching the monitor or
        // the report cache.
        if (!initialized.get()) {
            return;
        }
        if (monitor != null) {
            monitor.getAudioSignalStats().onReceived(id, id2);
        }
        // A pull-request report is only emitted when the cache accepts id, and only if a config
        // exists to supply the channel.
        if (ReportCache.getInstance().tryAddSent(id, 0)) {
            if (config != null) {
                ReportManager.getInstance().report(new PullRequestEvent(String.valueOf(config.channel), String.valueOf(id), 0));
            }
        }
    }

    @Override
    public void onReloginCallback(int status) {
        ThreadUtils.runOnUiThread(()-> handleRelogin(status));
    }

    @Override
    public void onRemotePublishVideo(long uid, ArrayList<Integer> videoList) {
        int[] realType;
        // A null or empty type list is logged and ignored, so user stats are not updated and no
        // event reaches the app.
        if (TypeUtils.isEmpty(videoList)) {
            Trace.i("RtcEngineImpl", -300000L, "remote publish video ， but type list is empty  ");
            return;
        }
        // Two copies are made: realType feeds the stats and type selection, while inputType is
        // final so the posted EventTask can capture it.
        realType = new int[videoList.size()];
        final int[] inputType = new int[videoList.size()];
        for (int i = 0; i < videoList.size(); i++) {
            realType[i] = videoList.get(i);
            inputType[i] = videoList.get(i);
        }
        updateUserStats(true, uid, true, realType, false, -1);

        int actualType = -1;

        // Audio-only sessions leave actualType at -1. With autoSubscribe, the type is findMinValue
        // of the published list; without it, the type previously stored for uid in remoteStreams
        // is reused, and -1 remains if there is none.
        if (videoEnabled) { // 在视频模式下，自动决策订阅类型
            if (autoSubscribe) { // NOTE: default true here
                actualType = findMinValue(realType);
            } else { // 根据之前的订阅类型，更新订阅
                UserSubscribeInfo info = remoteStreams.get(uid);
                if (info != null) {
                    actualType = info.getSubscribeType();
                }
            }
        }

        if (actualType != -1) {
            // getMediaStatByUid is called while this log message is built, so it runs only when a
            // type was chosen.
            Trace.i("RtcEngineImpl", -300000L,
                    "remote publish video ， so subscribe , result : " + getMediaStatByUid(uid, actualType)
                            + " , uid : " + uid + " ,auto :" + autoSubscribe + " ,type : " + actualType);
        }

        // Bookkeeping above runs in every mode; only the app notification depends on multiMode, a
        // pattern every result callback below repeats.
        if (!multiMode) {
            return;
        }
        postEvent(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onRemotePublishVideo(uid, inputType);
            }
        });
    }

    @Override
    public void onRemoteSubscribeCallback(ArrayList<RemoteSubscribeLocalInfo> subInfoList) {
        // Diff of the old and new sets by equals: with old {A, B} and new {B, C}, addList ends as
        // {C} and removeList as {A}, while B, present in both, changes nothing.
        final ArrayList<RemoteSubscribeLocalInfo> addList = new ArrayList<>(subInfoList);
        final ArrayList<RemoteSubscribeLocalInfo> removeList = new ArrayList<>();
        // The lock covers only the diff and the list swap; the subscribed flags are set
        // afterwards, outside it.
        synchronized (remoteSubscribeInfos) {
            for (RemoteSubscribeLocalInfo t : remoteSubscribeInfos) {
                if (subInfoList.contains(t)) {
                    addList.remove(t);
                } else {
                    removeList.add(t);
                }
            }
            remoteSubscribeInfos.clear();
            remoteSubscribeInfos.addAll(subInfoList);
        }
        for (RemoteSubscribeLocalInfo t : addList) {
            // Entries with an invalid type are logged and skipped, but they still stay in
            // remoteSubscribeInfos, which was already replaced with the full new list.
            if (TypeUtils.isInvalidType(t.getType())) {
                Trace.e("RtcEngineImpl", -300000L, "onRemoteSubscribeCallback ，newSubTypeList ,type is invalid , " + t);
                continue;
            }
            RemoteStateUtils.setTypeSubscribed(true, t.getType());
        }

        for (RemoteSubscribeLocalInfo t : removeList) {
            if (TypeUtils.isInvalidType(t.getType())) {
                Trace.e("RtcEngineImpl", -300000L, "onRemoteSubscribeCallback ，unSubTypeList ,type is invalid , " + t);
                continue;
            }
            RemoteStateUtils.setTypeSubscribed(false, t.getType());
            if (monitor != null) {
                monitor.onVideoUnsubscribed(t.getType());
            }
        }
    }

    @Override
    public void onRemoteUnpublishVideo(long uid) {
        // Clears the video publish state for uid; getNetworkQuality(uid) is evaluated on every
        // call because it is part of the log message.
        updateUserStats(false, uid, true, null, false, -1);
        Trace.i("RtcEngineImpl", -300000L, "remote un publish video ， so un subscribe , result = "
                + getNetworkQuality(uid)+ " , uid = " + uid);

        if (!multiMode) {
            return;
        }
        postEvent(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onRemoteUnpublishVideo(uid);
            }
        });
    }

    @Override
    public void onRemoteUnsubscribeCallback() {
        // Every remembered subscription is marked unsubscribed and the list is emptied, so the
        // next onRemoteSubscribeCallback treats its whole list as new.
        synchronized (remoteSubscribeInfos) {
            for (RemoteSubscribeLocalInfo t : remoteSubscribeInfos) {
                RemoteStateUtils.setTypeSubscribed(false, t.getType());
            }
            remoteSubscribeInfos.clear();
        }
        if (monitor != null) {
            // -1 is passed where the per-type path in onRemoteSubscribeCallback passes a single
            // type, here after all types were cleared.
            monitor.onVideoUnsubscribed(-1);
        }
    }

    @Override
    public void onRequestChangeVideoBitrate(final int streamId, final int icodec, final float bitrate, final int strategy) {
        ThreadUtils.runOnUiThread(()-> changeVideoBitrate(streamId, icodec, bitrate, strategy));
    }

    @Override
    public void onSendAudioSignal(int id, int sendBytes) {
        if (!initialized.get()) {
            return;
        }
        if (monitor != null) {
            monitor.getAudioSignalStats().onSent(sendBytes);
        }
    }


    @Override
    public void onServerDisconnected(int errorCode) {
        ThreadUtils.runOnUiThread(()-> applyAudioMode(errorCode));
    }

    @Override
    public void onSubscribeAudioResult(final int errorCode) {
        // Only success changes the flag; a failed subscribe leaves audioSubscribed as it was.
        if (errorCode == 0) {
            audioSubscribed = true;
        }

        if (!multiMode) {
            return;
        }
        postEvent(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onSubscribeAudioResult(errorCode);
            }
        });
    }


    @Override
    public void onSubscribeVideoResult(final long uid, final int type, final int errorCode) {
        // The call is reported with "1" for subscribe, against "0" in onUnsubscribeVideoResult,
        // whatever errorCode is.
        ReportManager.getInstance().report(new FunctionCall(FunctionName.setVideoSub, "1", type + "", uid + ""));
        // On success with a valid type, the time of the subscription is cached for uid, the stats
        // are marked subscribed with that type, and the per-uid video state is updated.
        if (errorCode == 0 && !TypeUtils.isInvalidType(type)) {
            ReportCache.getInstance().putTimestamp(uid, System.currentTimeMillis());
            updateUserStats(true, uid, false, null, true, type);
            RemoteStateUtils.setVideoSubscribed(uid, type);
        }

        if (!multiMode) {
            return;
        }
        postEvent(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onSubscribeVideoResult(uid, type, errorCode);
            }
        });
    }

    @Override
    public void onUnpublishVideoResult(final int errorCode) {
        if (!multiMode) {
            return;
        }
        postEvent(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onUnpublishVideoResult(errorCode);
            }
        });
    }

    @Override
    public void onUnsubscribeAudioResult(final int errorCode) {
        // Mirror of onSubscribeAudioResult: a failure leaves audioSubscribed unchanged.
        if (errorCode == 0) {
            audioSubscribed = false;
        }

        if (!multiMode) {
            return;
        }
        postEvent(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onUnsubscribeAudioResult(errorCode);
            }
        });
    }

    @Override
    public void onUnsubscribeVideoResult(final long uid, final int type, final int errorCode) {
        ReportManager.getInstance().report(new FunctionCall(FunctionName.setVideoSub, "0", type + "", uid + ""));
        // On success the cached subscribe time for uid is dropped and the stats type is reset to
        // -1.
        if (errorCode == 0 && !TypeUtils.isInvalidType(type)) {
            ReportCache.getInstance().removeTimestamp(uid);
            updateUserStats(false, uid, false, null, true, -1);
        }

        if (!multiMode) {
            return;
        }
        postEvent(mainHandler, new EventTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onUnsubscribeVideoResult(uid, type, errorCode);
            }
        });
    }

    @Override
    public void onVideoDropFrame(int streamId, int codec, int count) {
        ThreadUtils.runOnUiThread(() -> dispatchVideoDropFrame(streamId, codec, count));
    }

    @Override
    public synchronized int pauseAudioMixing() {
        if (voiceEngine == null) {
            Trace.e("RtcEngineImpl", "pause audio mixing error, voe is null!");
            return -1;
        }
        Trace.i("RtcEngineImpl", "pause audio mixing");
        voiceEngine.pauseAudioMixing();
        return 0;
    }

    @Override
    public synchronized int playAudioEffect(int effectId, int uid, boolean sendAudioEnabled, float gain) {
        // Audience members are refused with -501 before anything is recorded.
        if (isAudience()) {
            Trace.i("RtcEngineImpl", "audience unsupported playAudioEffect");
            return -501;
        }
        MonitorPoints.record(MonitorPoints.PLAY_AUDIO_EFFECT);

        // Gain is clamped to the range 0 to 1, so 1.7 becomes 1 and -0.2 becomes 0.
        if (gain < 0) {
            gain = 0;
        }
        if (gain > 1) {
            gain = 1;
        }
        Trace.i("RtcEngineImpl", "play audio effect  ,"
                + " id = " + effectId + " , loopback = " + uid + " , send = " + sendAudioEnabled + " , volume = " + gain);

        return voiceEngine.playAudioEffect(effectId, uid, sendAudioEnabled, gain);
    }

    @Override
    public void preloadAudioEffect(int effectId, String filePath) {
        if (isAudience()) {
            Trace.i("RtcEngineImpl", "audience unsupported preloadAudioEffect");
            return;
        }
        // Unlike playAudioEffect, this method is not synchronized and returns no result; an
        // audience call is only logged.
        audioEffectLoader.preload(effectId, filePath);
    }

    @Override
    public synchronized int publishVideo() {
        // Only the running state, 3, is accepted; any other status returns -1 without calling
        // getPublishResult.
        if (status.get() != 3) {
            Trace.e("RtcEngineImpl", -300000L, "publish video but not running ， status = " + status.get());
            return -1;
        }
        // This local shadows the status field. publishVideo2 runs only if getPublishResult returns
        // 0; otherwise that nonzero code is returned as is.
        int status = getPublishResult();
        if (status == 0) {
            status = publishVideo2();
        }
        Trace.i("RtcEngineImpl", -300000L, "publish video  ， result = " + status);
        return status;
    }


    @Override
    public int pushExternalAudioData(byte[] audioData, int length, int channels, int sampleRate, int frameNum, boolean fake) throws NullPointerException, IllegalArgumentException {
        // The argument checks throw before the initialized check, so bad input fails even on an
        // engine that is not initialized.
        Checker.checkNotNull(audioData, "audio data is null");
        // The buffer must hold two bytes for each counted sample: length 480 needs at least 960
        // bytes.
        Checker.checkArgument(length * 2 <= audioData.length, "audio data samples illegality");

        if (!initialized.get()) {
            return -1;
        }
        MonitorPoints.record(MonitorPoints.PUSH_EXTERNAL_AUDIO_DATA);
        // The method is not synchronized, so the field is read once into a local that cannot
        // change between the null test and the call; -1 means not initialized and -2 means no
        // voice engine.
        VoiceEngine voe = this.voiceEngine;
        return voe == null ? -2 :
                voe.pushExternalAudioData(audioData, length, channels, sampleRate, frameNum, fake);
    }


    @Override
    public synchronized int pushExternalAudioMixingStream(byte[] audioData, int length, int channels, int samplesPerSec) {
        if (voiceEngine == null) {
            Trace.e("RtcEngineImpl", "push external audio mixing stream error, voe is null!");
            return -1;
        }
        return voiceEngine.pushExternalAudioMixingStream(audioData, length, channels, samplesPerSec);
    }

    @Override
    public synchronized void rate(int rating, String description) {
        if (config == null) {
            return;
        }
        ReportManager.getInstance().report(new FeedbackReport(channelName, config.channel, rating, description));
    }


    @Override
    public synchronized boolean registerPlayAudioCallBack(IPlayAudioCallBack iPlayAudioCallBack) {
        if (voiceEngine == null) {
            Trace.w("RtcEngineImpl", "register play audio call back , but voe is null ,  callback :" + iPlayAudioCallBack);
            // Without a voice engine, only passing null counts as success, since there is nothing
            // to unregister.
            return iPlayAudioCallBack == null;
        }
        Trace.i("RtcEngineImpl", "register play audio call back , callback : " + iPlayAudioCallBack);
        MonitorPoints.record(MonitorPoints.REGISTER_PLAY_AUDIO_CALLBACK);
        return voiceEngine.registerPlayAudioCallBack(iPlayAudioCallBack);
    }

    @Override
    public synchronized boolean registerRemoteAudioCallBack(long uid, IRemoteAudioCallBack remoteAudioObserver) {
        final VoiceEngine voe = this.voiceEngine;
        if (voe == null) {
            Trace.w("RtcEngineImpl", "register remote audio call back , but voe is null , uid : " + uid + ", callback :" + remoteAudioObserver);
            return remoteAudioObserver == null;
        }
        // A uid missing from remoteUsers is handled the same way: true only for a null callback.
        if (!remoteUsers.containsKey(uid)) {
            Trace.w("RtcEngineImpl", "register remote audio call back , but not find user , uid : " + uid + ", callback :" + remoteAudioObserver);
            return remoteAudioObserver == null;
        }

        Trace.i("RtcEngineImpl", "register remote audio call back , uid : " + uid + ", callback :" + remoteAudioObserver);
        MonitorPoints.record(MonitorPoints.REGISTER_REMOTE_AUDIO_CALLBACK);
        return voiceEngine.registerRemoteAudioCallBack(uid, remoteAudioObserver);
    }

    @Override
    public synchronized boolean remoteAudioStreamMuted(long uid) {
        // uid -1 asks about all remote users, skipping the local userId. It returns false as soon
        // as one user's audio is enabled and true otherwise, including when the map holds no other
        // user.
        if (uid == -1) {
            for (long id : remoteUsers.keySet()) {
                if (id == config.userId) {
                    continue;
                }
                if (voiceEngine.isRemoteAudioEnabled(id)) {
                    return false;
                }
            }
            return true;
        } else {
            return !voiceEngine.isRemoteAudioEnabled(uid);
        }
    }

    @Override
    public synchronized boolean remoteVideoStreamMuted(long uid) {
        return !RemoteStateUtils.isVideoSubscribed(uid);
    }

    @Override
    public synchronized int resumeAudioMixing() {
        if (voiceEngine == null) {
            Trace.e("RtcEngineImpl", "resume audio mixing error, voe is null!");
            // Returns -501 here, while pauseAudioMixing returns -1 for the same missing engine.
            return -501;
        }
        Trace.i("RtcEngineImpl", "resume audio mixing");
        voiceEngine.resumeAudioMixing();
        return 0;
    }

    @Override
    public int seekAudioMixing(long seekTimeMillisecond) {
        MonitorPoints.record(MonitorPoints.SEEK_AUDIO_MIXING);
        return voiceEngine.seekAudioMixing(seekTimeMillisecond);
    }

    @Override
    public synchronized void selectAudioDevice(int deviceType) {
        if (audioDeviceManager != null) {
            audioDeviceManager.selectDevice(deviceType);
        }
    }

    @Override
    public void setAsMainArea(long uid, IRtcRoomServerHandler handler) {
        // Failures are reported to the optional handler with codes: 300 when not in live mode, 301
        // when anchorId is empty, and 400 with the exception message when sending the command
        // throws.
        if (!liveMode) {
            if (handler != null) {
                handler.onResult(300, "not in live mode");
            }
            Trace.e("RtcEngineImpl", "setAsMainArea not live mode ");
            return;
        }
        if (TextUtils.isEmpty(anchorId)) {
            if (handler != null) {
                handler.onResult(301, "not anchor");
            }
            Trace.e("RtcEngineImpl", "setAsMainArea not anchor");
            return;
        }
        MonitorPoints.record(MonitorPoints.SET_AS_MAIN_AREA);

        try {
            RoomServerClient.sendRoomCommand(uid, config.channel, config.roomServerToken, config.userId, handler);
        } catch (Exception e) {
            if (handler != null) {
                handler.onResult(400, e.getMessage());
            }
            Trace.e("RtcEngineImpl", e.getMessage());
        }
    }


    @Override
    public int setAudioMixingPlaybackVolume(float volume) {
        MonitorPoints.record(MonitorPoints.SET_AUDIO_MIXING_PLAYBACK_VOLUME);
        // Volume is clamped to the range 0 to 1 and then rounded to one decimal: 0.37 gives
        // Math.round(3.7) = 4, then 4 / 10f = 0.4, and 0.04 becomes 0.0.
        if (volume < 0) {
            volume = 0;
        }
        if (volume > 1) {
            volume = 1;
        }
        volume = Math.round(volume * 10) / 10f;
        return voiceEngine.setAudioMixingPlaybackVolume(volume);
    }


    @Override
    public int setAudioMixingSendVolume(float volume) {
        MonitorPoints.record(MonitorPoints.SET_AUDIO_MIXING_SEND_VOLUME);
        // Same clamping and one-decimal rounding as the playback volume: 0.65 gives
        // Math.round(6.5) = 7, so 0.7.
        if (volume < 0) {
            volume = 0;
        }
        if (volume > 1) {
            volume = 1;
        }
        volume = Math.round(volume * 10) / 10f;
        return voiceEngine.setAudioMixingSendVolume(volume);
    }

    @Override
    public synchronized int setAutoPublish(boolean autoPublish, boolean autoSubscribe) {
        // Refused once status has left 1.
        if (status.get() != 1) {
            Trace.e("RtcEngineImpl", -300000L, "setAutoPublish err , must before joinChannel");
            return -1;
        }
        int type;
        // Flags map to the recorded value: pub false with sub true gives 2, pub true with sub
        // false gives 3, both false gives 4 and both true gives 1.
        if (!autoPublish && autoSubscribe) {
            type = 2;
        } else if (autoPublish && !autoSubscribe) {
            type = 3;
        } else if (!autoPublish) {
            type = 4;
        } else {
            type = 1;
        }
        MonitorPoints.recordValue(MonitorPoints.SET_AUTO_PUBLISH, type);

        // Only clientInfo is updated here; the autoSubscribe field read by onRemotePublishVideo is
        // not set by this method.
        clientInfo.setAutoPublish(autoPublish);
        clientInfo.setAutoSubscribe(autoSubscribe);

        Trace.i("RtcEngineImpl", -300000L, "setAutoPublish , autoPub = " + autoPublish + ", autoSub = " + autoSubscribe);
        return 0;
    }

    @Override
    public int setChannelProfile(int profile) {
        Trace.i("RtcEngineImpl", "setChannelProfile " + profile);
        // Only profiles 0 and 1 pass, and they are recorded as 1 and 2.
        if (profile != 0 && profile != 1) {
            Trace.e("RtcEngineImpl", "setVideoQualityStrategy error: profile is illegality");
            return -400;
        }
        MonitorPoints.recordValue(MonitorPoints.SET_CHANNEL_PROFILE, profile + 1);
        int currentStatus = status.get();
        // Only the running state 3 is refused, so this call is also accepted at status values
        // other than 1 and 3. The method is not synchronized; channelProfile is volatile.
        if (currentStatus == 3) {
            Trace.i("RtcEngineImpl", "set channel profile error, rtc is running.");
            return -500;
        }
        channelProfile = profile;
        // The profile is also copied into the static EngineState.sessionState, where code outside
        // this instance can read it.
        EngineState.sessionState = channelProfile;

        return 0;
    }


    @Override
    public synchronized int setExternalAudioMixingStream(boolean isSetLocalSource, boolean isPlaybackStream, boolean isPublishStream) {
        if (voiceEngine == null) {
            Trace.e("RtcEngineImpl", "set external audio mixing steam error, voe is null!");
            return -1;
        }
        Trace.i("RtcEngineImpl", "set external audio mixing stream, enable:"
                + isSetLocalSource + ", as source:" + isPlaybackStream + ", as sink:" + isPublishStream);
        // Both stream roles depend on isSetLocalSource: (false, true, true) passes (false, false),
        // and (true, true, false) passes (true, false).
        return voiceEngine.setExternalAudioMixingStream(isSetLocalSource && isPlaybackStream, isSetLocalSource && isPublishStream);
    }

    @Override
    public int setExternalAudioSource(boolean enable) {
        // The call is reported before the checks, so rejected calls are reported too.
        ReportManager.getInstance().report(new FunctionCall(FunctionName.customAudio, enable));
        // rejected once the engine is initialized
        if (initialized.get()) {
            return -1;
        }

        VoiceEngine voe = this.voiceEngine;
        if (voe == null) {
            return -2;
        }
        // A false result from the voice engine maps to -3; -1 means already initialized and -2
        // means no voice engine.
        return voe.setExternalAudioSource(enable) ? 0 : -3;
    }

    @Override
    public synchronized int setLocalVideoSimulcastModel(int mode) {
        if (status.get() != 1) {
            Trace.e("RtcEngineImpl", -300000L, "setLocalVideoSimulcastModel err , must before joinChannel");
            return -1;
        }
        // Mode is validated by isSimulcastModeInvalid only after the status check; both failures
        // return -1. The recorded value is 1 for mode 0 and 2 for any other mode.
        if (isSimulcastModeInvalid(mode)) {
            Trace.e("RtcEngineImpl", -300000L, "setLocalVideoSimulcastModel param illegal" +
                    "  , see NRtcConstants.Subscribe , mode = " + mode);
            return -1;
        }
        MonitorPoints.recordValue(MonitorPoints.SET_LOCAL_VIDEO_SIMULCAST_MODEL, mode != 0 ? 2 : 1);
        clientInfo.setSimulcastMode(mode);

        Trace.i("RtcEngineImpl", -300000L, "setLocalVideoSimulcastModel , mode = " + mode);
        return 0;
    }


    @Override
    public synchronized int setMicrophoneMute(boolean microphoneMuted) {
        // The request is reported and recorded before the voice engine is called, so it is logged
        // even if that call fails.
        ReportManager.getInstance().report(new FunctionCall(FunctionName.selfMicMute, microphoneMuted));

        MonitorPoints.record(MonitorPoints.SET_MICROPHONE_MUTE);
        return voiceEngine.setMicrophoneMute(microphoneMuted);
    }


    /**
     * Wraps one app callback for posting. The handler is captured when the task is built, and run
     * skips dispatch if it was null.
     */
    private abstract static class EventTask implements Runnable {
        private IRtcEventHandler handler;

        public EventTask(IRtcEventHandler handler) {
            this.handler = handler;
        }

        abstract void dispatch(IRtcEventHandler handler);

        @Override
        public void run() {
            IRtcEventHandler current = handler;
            if (current != null) {
                dispatch(current);
            }
        }
    }


}
