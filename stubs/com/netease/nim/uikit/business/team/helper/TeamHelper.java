// Stand-in for NIM UIKit's com.netease.nim.uikit.business.team.helper.TeamHelper: a member's name in a team
// (the stand-in keeps no team nicknames, so it is the member's display name).
package com.netease.nim.uikit.business.team.helper;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;

public class TeamHelper {

    public static String getTeamMemberDisplayName(String teamId, String account) {
        return UserInfoHelper.getUserDisplayName(account);
    }
}
