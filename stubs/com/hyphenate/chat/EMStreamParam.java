// Stand-in for com.hyphenate.chat.EMStreamParam (Easemob conference API, not served): whether the
// published stream has video off and audio muted.
package com.hyphenate.chat;

public class EMStreamParam {

    private boolean videoOff;
    private boolean mute;

    public void setVideoOff(boolean videoOff) {
        this.videoOff = videoOff;
    }

    public boolean isVideoOff() {
        return videoOff;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }
}
