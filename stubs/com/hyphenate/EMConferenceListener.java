// Stand-in for com.hyphenate.EMConferenceListener (Easemob conference API, not served): conference
// events. ConferenceState is the conference's state type that onConferenceState reports.
package com.hyphenate;

import com.hyphenate.chat.EMConferenceStream;

public interface EMConferenceListener {

    /** 会议状态 */
    enum ConferenceState {
    }

    void onStreamAdded(EMConferenceStream stream);

    void onStreamRemoved(EMConferenceStream stream);

    void onStreamUpdate(EMConferenceStream stream);

    void onMemberJoined(String username);

    void onMemberExited(String username);

    void onReceiveInvite(String confId, String password, String extension);

    void onPassiveLeave(int error, String message);

    void onConferenceState(ConferenceState state);

    void onStreamSetup(String streamId);
}
