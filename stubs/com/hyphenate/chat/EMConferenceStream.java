// Stand-in for com.hyphenate.chat.EMConferenceStream (Easemob conference API, not served): a
// member's stream in a conference.
package com.hyphenate.chat;

public class EMConferenceStream {

    private final String streamId;
    private final String username;
    private final boolean videoOff;

    public EMConferenceStream(String streamId, String username, boolean videoOff) {
        this.streamId = streamId;
        this.username = username;
        this.videoOff = videoOff;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getUsername() {
        return username;
    }

    public boolean isVideoOff() {
        return videoOff;
    }
}
