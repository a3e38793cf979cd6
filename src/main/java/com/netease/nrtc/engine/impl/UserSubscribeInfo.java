/*
 * Tracks one remote user's video subscription state. The uid is fixed, while the video type and
 * the subscribed layers are volatile and are updated independently. A video type of -1 means no
 * video is subscribed.
 */
package com.netease.nrtc.engine.impl;

import com.netease.nrtc.utility.TypeUtils;
import com.netease.yunxin.base.trace.Trace;

/**
 * 本端订阅到的远端用户，或远端发布给本端的用户信息
 */
public class UserSubscribeInfo {

    private final long uid;

    private volatile int videoType;

    // 订阅到的视频层级
    private volatile int[] subscribeLayers;

    /**
     * Starts unsubscribed: type -1 and no layers.
     */
    public UserSubscribeInfo(long uid) {
        this(uid, -1, null);
    }

    public UserSubscribeInfo(long uid, int videoType, int[] subscribeLayers) {
        this.uid = uid;
        this.videoType = videoType;
        this.subscribeLayers = subscribeLayers;
    }

    public long getUid() {
        return uid;
    }

    public void setVideoType(int videoType) {
        // -1 is always accepted, which clears the subscription. Any other value must pass
        // TypeUtils; an invalid one is logged and ignored, so the previous type stays.
        if (videoType != -1 && TypeUtils.isInvalidVideoType(videoType)) {
            Trace.e("LocalSubscribeOrRemotePublishUserInfo", -300000L,
                    "setBeSubscribedVideoType err , uid = " + uid + ", type  = " + videoType);
            return;
        }
        this.videoType = videoType;
    }

    /**
     * The layers are stored as passed, null included, without any check against the video type.
     */
    public void setSubscribeLayers(int[] subscribeLayers) {
        this.subscribeLayers = subscribeLayers;
    }

    public int getVideoType() {
        return videoType;
    }

    public boolean isVideoSubscribed() {
        return videoType != -1;
    }

    public int[] getSubscribeLayers() {
        return subscribeLayers;
    }
}
