/*
 * Holds process-wide engine state in static fields that any thread may read or write without
 * locking. FirstPacketStat and StreamLevelStat read userId and channelId from here when they are
 * constructed.
 */
package com.netease.nrtc.engine.impl;

import android.annotation.SuppressLint;
import android.content.Context;

import com.netease.nrtc.debug.NRtcDebugBridge;
import com.netease.yunxin.base.annotation.TestOnly;

/**
 * 引擎状态
 */
public class EngineState {

    /**
     * 引擎是否已经初始化完毕
     */
    public static volatile boolean isInitialized;

    /**
     * 引擎是否运行中
     */
    public static volatile boolean isRunning;

    /**
     * 用户 id
     */
    public static volatile long userId;

    /**
     * 频道 id
     */
    public static volatile long channelId;

    /**
     * 应用 context
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    /**
     * 会话开始时间
     */
    public static volatile long sessionStartTime;
    /**
     * 网络模式
     */
    public static volatile int netStatus;
    /**
     * logLevel starts at 1, while every other field starts at the Java default of false, 0 or
     * null.
     */
    public static volatile int logLevel = 1;
    /**
     * 会话状态
     */
    public static volatile int sessionState;
    /**
     * 频道名称
     */
    public static volatile String roomName;

    /**
     * The flags from here down are test-only switches and stay false or null until something sets
     * them.
     */
    @TestOnly
    public static volatile boolean skipRoomServer;

    @TestOnly
    public static volatile boolean skipDetect;

    @TestOnly
    public static volatile boolean mockNetwork;

    @TestOnly
    public static volatile boolean forceRelay;

    @TestOnly
    public static volatile boolean dumpAudio;

    @TestOnly
    public static volatile boolean dumpVideo;

    @TestOnly
    public static volatile boolean testEnabled;

    @TestOnly
    public static volatile NRtcDebugBridge debugBridge;
}
