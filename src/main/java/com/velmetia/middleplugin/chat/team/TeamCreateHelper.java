/*
 * Creates a chat team from a list of selected accounts and, unless the caller asks to stay, opens
 * the new team's chat. Both public entry points feed one private create. It names the team from
 * the display names of up to the first three accounts, asks TeamService to create it, shows a
 * toast for the outcome and passes the outcome to an optional callback.
 */
package com.velmetia.middleplugin.chat.team;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.velmetia.middleplugin.chat.session.SessionHelper;
import com.velmetia.middleplugin.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用选出的联系人建群，建成后进入群聊
 */
public class TeamCreateHelper {

    /**
     * 建普通群；isNeedBack 为 true 时建成后留在当前界面，不进入群聊；callback 可为 null
     */
    public static void createTeam(Context context, ArrayList<String> accounts, boolean isNeedBack, RequestCallback<Team> callback) {
        create(context, accounts, TeamTypeEnum.Normal, isNeedBack, callback);
    }

    /**
     * 从通讯录选人建高级群
     */
    public static void createTeamFromContacts(Context context, ArrayList<String> accounts) {
        // Builds an advanced team, opens its chat afterwards and passes no callback.
        create(context, accounts, TeamTypeEnum.Advanced, false, null);
    }

    private static void create(final Context context, ArrayList<String> accounts, TeamTypeEnum type,
                               final boolean isNeedBack, final RequestCallback<Team> callback) {
        // 群名取前三个成员的名字
        ArrayList<String> names = new ArrayList<>();
        // Stops at three accounts or the end of the list. Accounts a, b, c, d with display names
        // A, B, C, D give the name "A、B、C", and an empty list gives an empty name.
        for (int i = 0; i < accounts.size() && i < 3; i++) {
            names.add(UserInfoHelper.getUserDisplayName(accounts.get(i)));
        }
        HashMap<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, TextUtils.join("、", names));

        // All accounts are invited, not only the three used for the name.
        NIMClient.getService(TeamService.class).createTeam(fields, type, "", accounts)
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        // Order on success is toast, then the caller's callback, then navigation,
                        // so the callback runs before the chat opens.
                        ToastUtils.showToast(context, "创建群成功");
                        if (callback != null) {
                            callback.onSuccess(team);
                        }
                        if (!isNeedBack) {
                            SessionHelper.startTeamSession(context, team.getId());
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // The error code is shown to the user and passed to the callback
                        // unchanged.
                        ToastUtils.showToast(context, "创建群失败，错误码：" + code);
                        if (callback != null) {
                            callback.onFailed(code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastUtils.showToast(context, "创建群失败");
                        if (callback != null) {
                            callback.onException(exception);
                        }
                    }
                });
    }
}
