// Stand-in for AVChatKit's com.netease.nim.avchatkit.TeamAVChatProfile: whether a team call is running, and the
// invitation that the app sends to the invited accounts as a custom notification (JSON).
package com.netease.nim.avchatkit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class TeamAVChatProfile {

    private static final TeamAVChatProfile INSTANCE = new TeamAVChatProfile();
    private boolean isTeamAVChatting;

    public static TeamAVChatProfile sharedInstance() {
        return INSTANCE;
    }

    public boolean isTeamAVChatting() {
        return isTeamAVChatting;
    }

    public void setTeamAVChatting(boolean chatting) {
        isTeamAVChatting = chatting;
    }

    public String buildContent(String roomName, String teamId, ArrayList<String> accounts, String teamName,
                               String creatorId, boolean isCreator, String dockId) {
        JSONObject json = new JSONObject();
        try {
            json.put("room", roomName);
            json.put("teamId", teamId);
            json.put("members", new JSONArray(accounts));
            json.put("teamName", teamName);
            json.put("creator", creatorId);
            json.put("isCreator", isCreator);
            json.put("dockId", dockId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }
}
