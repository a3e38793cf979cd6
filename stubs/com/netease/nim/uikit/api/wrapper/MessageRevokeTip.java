// Stand-in for NIM UIKit's com.netease.nim.uikit.api.wrapper.MessageRevokeTip: the tip shown in place of a revoked message.
package com.netease.nim.uikit.api.wrapper;

import android.text.TextUtils;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageRevokeTip {

    public static String getRevokeTipContent(IMMessage item, String revokeAccount) {
        String account = TextUtils.isEmpty(revokeAccount) ? item.getFromAccount() : revokeAccount;
        if (account != null && account.equals(NIMClient.getCurrentAccount())) {
            return "你撤回了一条消息";
        }
        if (item.getSessionType() == SessionTypeEnum.Team) {
            return UserInfoHelper.getUserDisplayName(account) + "撤回了一条消息";
        }
        return "对方撤回了一条消息";
    }
}
