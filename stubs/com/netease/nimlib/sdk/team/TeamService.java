// Stand-in for the NIM SDK's com.netease.nimlib.sdk.team.TeamService: teams made in memory by the logged-in
// account with the accounts it picked.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamService {

    private final Map<String, Team> teams = new HashMap<>();
    private int nextId = 1;

    TeamService() {
    }

    /**
     * The team type, postscript and member accounts are ignored here beyond the empty-members
     * check, and the team keeps only a counted-up id and its name, whereas the SDK creates the
     * team on the server with those members in it.
     */
    public synchronized InvocationFuture<Team> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type,
                                                          String postscript, List<String> members) {
        String creator = NIMClient.getCurrentAccount();
        if (creator == null) {
            return InvocationFuture.failure(1000);
        }
        if (members == null || members.isEmpty()) {
            return InvocationFuture.failure(414);
        }
        Serializable name = fields.get(TeamFieldEnum.Name);
        Team team = new Team(String.valueOf(nextId++), name == null ? null : name.toString());
        teams.put(team.getId(), team);
        return InvocationFuture.success(team);
    }

    public synchronized Team queryTeamBlock(String teamId) {
        return teams.get(teamId);
    }
}
