/*
 * Handles two results that the native media engine reports for an RTC session: the transport
 * connection and the login to the server. On the first connection while the status is running (3),
 * it negotiates the protocol version and the audio and video codecs, registers the local user,
 * sets up the audio device and network flags, and starts sending unless the role is audience. It
 * then announces that the call is established and replays buffered join events; later connections
 * only republish. The login handler records the result code and device info, updates the monitor,
 * and, for a join or reconnect in progress, chooses between notifying the join, retrying the
 * login, or reporting a disconnect. Shared atomic flags decide which branch runs.
 */
package com.netease.nrtc.engine.impl;
import android.os.Handler;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.netease.nrtc.debug.INrtcDebugLocalEncodeDecodeVideo;
import com.netease.nrtc.engine.rawapi.AudioCodecSupport;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.internal.ConnectInfo;
import com.netease.nrtc.internal.InternalUtils;
import com.netease.nrtc.internal.LoginResInfo;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.monitor.MonitorManager;
import com.netease.nrtc.monitor.NetworkMonitor;
import com.netease.nrtc.monitor.statistics.StreamStatistics;
import com.netease.nrtc.rec.RecordManager;
import com.netease.nrtc.report.ReportManager;
import com.netease.nrtc.disconnect.DisconnectReport;
import com.netease.nrtc.utility.channel.ChannelEventHub;
import com.netease.nrtc.utility.network.NetworkCallbacks;
import com.netease.nrtc.video.VideoEngine;
import com.netease.nrtc.video.policy.VideoEngineListener;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.VoiceHelper;
import com.netease.nrtc.voice.codec.CodecHelper;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.StringUtils;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RtcEngineImpl extends IRtcEngine
        implements EngineListener, NEMediaEngineSink, RecordManager.RecordListener,
        RecordManager.RecordStatusListener, NetworkCallbacks.NetworkListener,
        ChannelEventHub.ChannelListener, VideoEngineListener,
        VoiceHelper, AudioDeviceManager.AudioDeviceListener {

    /**
     * Last login result code stored by handleLoginResult; the branches below act on 200 and 101
     * and treat any other code as a plain result.
     */
    private int connectState;
    // negotiated protocol version: the lower of the local and the remote one
    private static volatile int engineCount = 0;
    private boolean multiMode;
    private int audioCodec2;
    private int connectionState;
    private int loginAttempts;
    private boolean audioHighQuality;
    private boolean audioCallProximity;
    private int maxAttempts = 3;
    /**
     * These three values, with multiMode, are passed unchanged to the debug video codec's prepare
     * on the first connection.
     */
    private int codecMode = 1;
    private int highResCount = 1;
    private int frameRateLevel = 1;

    private int cachedVideoMode = -1;

    /**
     * When not -1, this replaces the default codec as the preferred audio codec before it is
     * combined with the codec the connection reports.
     */
    private int audioSpecialCodec;
    private RtcConfig config;
    private NEMediaEngine mediaEngine;
    private VoiceEngine voiceEngine;
    /**
     * Both handlers act only while this equals 3; any other value makes them log and return.
     */
    private AtomicInteger status = new AtomicInteger(1);
    /**
     * Set from false to true once by handleConnected, so the full session setup runs on the first
     * connection only and later connections take the reconnect path.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * This flag and reconnecting are each cleared by handleLoginResult with compareAndSet, so one
     * login result consumes a pending join or reconnect.
     */
    private AtomicBoolean joinPending = new AtomicBoolean(false);
    private AtomicBoolean reconnecting = new AtomicBoolean(false);
    /**
     * Reset to 0 on a 200 login; a reconnect that times out (101) retries only while this is below
     * 2.
     */
    private AtomicInteger reloginCount = new AtomicInteger(0);
    private AtomicBoolean pendingReconnect = new AtomicBoolean(false);
    private boolean videoEnabled = false;
    private String deviceInfo = "";
    private volatile int callState = 0;
    private volatile SparseArray<StreamStatistics> streamStatistics = new SparseArray<>(3);
    /**
     * Join events kept until the first connection, when handleConnected replays and clears them.
     */
    private LongSparseArray<PeopleJoinInfo> peopleJoinInfos = new LongSparseArray<>();
    private Handler mainHandler;
    private IRtcEventHandler eventHandler;
    private String channelName;
    /**
     * Keyed by user id; the local user is added with the negotiated protocol version on the first
     * connection.
     */
    private Map<Long, RemoteUserInfo> remoteUsers;
    private AudioDeviceManager audioDeviceManager;

    private VideoEngine videoEngine;
    private INrtcDebugLocalEncodeDecodeVideo debugVideoCodec;

    private final MonitorManager monitor;

    private final NetworkMonitor statsMonitor;

    /**
     * Runnable posted to the main handler that holds the event handler captured when the task is
     * built; run skips dispatch when that handler is null.
     */
    private abstract static class EventTask implements Runnable {
        private IRtcEventHandler handler;

        public EventTask(IRtcEventHandler handler) {
            this.handler = handler;
        }

        abstract void dispatch(IRtcEventHandler handler);

        @Override
        public void run() {
            final IRtcEventHandler h = handler;
            if (h != null) {
                dispatch(h);
            }
        }
    }

    /**
     * Synchronized so connect callbacks on this engine run one at a time while shared session
     * fields are written.
     */
    private synchronized void handleConnected(final ConnectInfo info) {
        Trace.i("RtcEngineImpl", "onConnected");
        Trace.i("RtcEngineImpl", info.toString());

        // Returns before touching initialized, so a connect that arrives while not running leaves
        // first-connection setup for a later call.
        if (status.get() != 3) {
            Trace.i("RtcEngineImpl", "status not running");
            return;
        }
        if (initialized.compareAndSet(false, true)) {
            // For example, local 40 and remote 38 give 38: audio high quality is kept (not below
            // 24) but high profile is off (below 39).
            engineCount = (int) Math.min(info.localProtocolVersion(), info.remoteProtocolVersion());
            Trace.i("RtcEngineImpl", "my protocol version -> " + info.localProtocolVersion());
            Trace.i("RtcEngineImpl", "remote protocol version -> " + info.remoteProtocolVersion());

            RemoteUserInfo userInfo = new RemoteUserInfo();
            userInfo.userId = config.userId;
            userInfo.protocolVersion = engineCount;
            remoteUsers.put(config.userId, userInfo);

            if (monitor != null) {
                monitor.addUser(config.userId);
            }

            // audio
            int selected = CodecHelper.defaultCodec(multiMode);
            if (audioSpecialCodec != -1) {
                Trace.e("RtcEngineImpl", "has special audio codec = " + audioSpecialCodec);
                selected = audioSpecialCodec;
            }
            // If AudioCodecSupport rejects the resulting codec, the encoder falls back to codec 4.
            audioCodec2 = clampInt((int) info.audioCodec(), selected);
            if (!AudioCodecSupport.isSupported(audioCodec2)) {
                Trace.e("RtcEngineImpl", "confirm audio codec not supported(" + audioCodec2 + ")");
                audioCodec2 = 4;
            }
            Trace.i("RtcEngineImpl", "audio codec for encoder = " + audioCodec2);

            // video
            connectionState = (int) info.videoCodec();
            Trace.i("RtcEngineImpl", "video codec index -> " + connectionState);
            Trace.i("RtcEngineImpl", "video other decode resolution index -> " + info.videoResolution());
            loginAttempts = (int) info.videoResolution();
            Trace.i("RtcEngineImpl", "video encode resolution max = " + loginAttempts);
            if (engineCount < 24) {
                Trace.i("RtcEngineImpl", "disable audio high quality");
                audioHighQuality = false;
            }

            // Only logged here; nothing else in this method reads it.
            boolean useHighProfile = engineCount >= 39 && !multiMode;

            if (useHighProfile) {
                Trace.i("RtcEngineImpl", "video use high profile!");
            }

            // Runs on both the first-connection path and the reconnect path.
            publishAfterLogin();

            // Device mode 0 is used with video and 2 for audio only; proximity is enabled only in
            // audio-only calls with audioCallProximity set.
            audioDeviceManager.init(videoEnabled ? 0 : 2, audioCallProximity, this);
            audioDeviceManager.setProximityEnabled(!videoEnabled && audioCallProximity);

            // Multi mode always sets flags to 0 instead of the server-supplied flags.
            NetworkCallbacks.getInstance().setFlags(multiMode ? 0 : InternalUtils.toFlags(info.serverFlags()));

            if (isAudience()) {
                Trace.i("RtcEngineImpl", "role is audience");
            } else {
                // A failed voice send is reported as device event 3002, but video send is still
                // started.
                if (!isVoiceSendActive()) {
                    postEvent(mainHandler, new EventTask(eventHandler) {
                        @Override
                        void dispatch(IRtcEventHandler handler) {
                            handler.onDeviceEvent(3002, "start voice send error");
                        }
                    });
                }
                startVideoSend();
            }

            postEvent2(mainHandler, new EventTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    Trace.i("RtcEngineImpl", "notify onCallEstablished");
                    handler.onCallEstablished();
                }
            });

            // 处理遗留的加入成功的事件
            for (int i = 0, count = peopleJoinInfos.size(); i < count; i++) {
                final long uid = peopleJoinInfos.keyAt(i);
                onPeopleJoined(uid, peopleJoinInfos.get(uid));
            }
            peopleJoinInfos.clear();

            if (videoEngine != null) {
                videoEngine.onConnected();
            }

            if (debugVideoCodec != null) {
                debugVideoCodec.prepare(this, multiMode, codecMode, highResCount, frameRateLevel);
            }
        } else {
            // Reconnect: only republishes; codecs and devices keep their first-connection setup.
            publishAfterLogin();
            Trace.i("RtcEngineImpl", "reConnecting");
        }
    }

    /**
     * Handles a login result for both the first join and a reconnect, and decides whether to
     * notify, retry or report a disconnect.
     */
    private void handleLoginResult(final LoginResInfo info) {
        if (mediaEngine != null) {
            // The media engine is told it is logged in only for code 200.
            mediaEngine.setLoggedIn(info.code() == 200);
        }

        final boolean wasJoining = joinPending.compareAndSet(true, false);
        final boolean wasReconnecting = reconnecting.compareAndSet(true, false);
        connectState = (int) info.code();
        if (StringUtils.isNotEmpty(info.deviceInfo())) {
            deviceInfo = info.deviceInfo();
        }

        // Code 200 stamps the connect time in statsMonitor; code 101 counts as a login timeout.
        if (monitor != null) {
            switch (connectState) {
                case 200:
                    statsMonitor.markConnected();
                    Trace.i("RtcEngineImpl", "onConnectedServer" + ", signalElapsed->" + statsMonitor.signalElapsed()
                            + ", connectElapsed->" + statsMonitor.connectElapsed());
                    break;
                case 101:
                    monitor.onLoginTimeout();
                    break;
                default:
                    break;
            }
        }

        // Read before any branch so the same elapsed value goes to every onJoinedChannel posted
        // below.
        final int signalElapsed = statsMonitor.joinElapsed();
        if (wasJoining) {
            handleLoginResult2(info);
        }

        if (wasJoining || wasReconnecting) {
            Trace.i("RtcEngineImpl", "onConnectedServer->" + info.toString() + " , reconnected = " + wasReconnecting);

            // Returns after joinPending and reconnecting are already cleared, so this result is
            // not handled again.
            if (status.get() != 3) {
                Trace.i("RtcEngineImpl", "status not running");
                return;
            }

            // High-quality audio stays on only if it was already on, the server allows it and the
            // voice engine supports it.
            audioHighQuality = audioHighQuality && info.highQualityAudio() && voiceEngine.supportsHighQuality();

            if (connectState == 200) {
                pendingReconnect.set(false);
                reloginCount.set(0);
            } else if (connectState == 101) {
                // A timeout while a reconnect is pending calls tryRelogin; if that succeeds, the
                // method returns without notifying, and the next login result is handled instead.
                if (pendingReconnect.get()) {
                    Trace.i("RtcEngineImpl", "relogin from pending reconnect!");
                    if (tryRelogin()) {
                        Trace.i("RtcEngineImpl", "pending consumed, relogining!");
                        pendingReconnect.set(false);
                        return;
                    }
                }
            }

            // For a first join every code reaches onJoinedChannel; a 101 timeout also resets
            // statistics.
            if (wasJoining) {
                postEvent2(mainHandler, new EventTask(eventHandler) {
                    @Override
                    void dispatch(IRtcEventHandler handler) {
                        LoginResInfo loginResInfo = info;
                        handler.onJoinedChannel((int) loginResInfo.code(), loginResInfo.audioFile(), loginResInfo.videoFile(), signalElapsed);
                    }
                });
                if (connectState == 101) {
                    initStatistics();
                }
            } else {
                // Reconnect with 101: reloginCount 0 or 1 retries, and 2 or more posts
                // onDisconnectServer(1), reports the disconnect and resets statistics. 200 stays
                // silent; other codes are delivered through onJoinedChannel.
                switch (connectState) {
                    case 101:
                        if (reloginCount.get() < 2) {
                            Trace.i("RtcEngineImpl", "relogin timeout, try again!");
                            tryRelogin();
                        } else {
                            postEvent(mainHandler, new EventTask(eventHandler) {
                                @Override
                                void dispatch(IRtcEventHandler handler) {
                                    handler.onDisconnectServer(1);
                                }
                            });
                            if (config != null) {
                                ReportManager.getInstance().report(new DisconnectReport(config.userId, "1"));
                            }

                            initStatistics();
                        }
                        break;
                    case 200:
                        break;
                    default:
                        postEvent2(mainHandler, new EventTask(eventHandler) {
                            @Override
                            void dispatch(IRtcEventHandler handler) {
                                LoginResInfo loginResInfo = info;
                                handler.onJoinedChannel((int) loginResInfo.code(), loginResInfo.audioFile(), loginResInfo.videoFile(), signalElapsed);
                            }
                        });
                        break;
                }
            }

            // After a successful login in multi mode, the connection info is sent on.
            if (connectState == 200 && multiMode) {
                notifyConnectInfo();
            }
        }
    }

}
