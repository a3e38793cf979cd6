// Stand-in for AVChatKit's com.netease.nim.avchatkit.AVChatKit (a call engine the app cannot run here): an
// outgoing call marks the call as running and opens the stand-in call screen, which shows whom it is with.
package com.netease.nim.avchatkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.avchatkit.common.log.ILogUtil;
import com.netease.nim.avchatkit.constant.AVChatExtras;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;

import java.util.ArrayList;
import java.util.List;

public class AVChatKit {

    private static ILogUtil iLogUtil;

    public static void setiLogUtil(ILogUtil logUtil) {
        iLogUtil = logUtil;
    }

    public static ILogUtil getiLogUtil() {
        return iLogUtil;
    }

    /**
     * callType, source and extra are ignored here, so audio and video calls open the same screen.
     * The kit uses callType to choose between them.
     */
    public static void outgoingCall(Context context, String account, String displayName, int callType, int source, String extra) {
        AVChatProfile.getInstance().setAVChatting(true);
        String title = TextUtils.isEmpty(displayName) ? UserInfoHelper.getUserDisplayName(account) : displayName;
        AVChatProfile.getInstance().setCallTitle(title);
        Intent intent = new Intent(context, AVChatActivity.class);
        intent.putExtra(AVChatExtras.EXTRA_ACCOUNT, account);
        intent.putExtra(AVChatExtras.EXTRA_DISPLAY_NAME, title);
        start(context, intent);
    }

    public static void outgoingTeamCall(Context context, boolean receivedCall, String teamId, String roomName,
                                        ArrayList<String> accounts, String teamName, String callId, String dockId,
                                        String creatorId, boolean isCreator) {
        String title = teamName;
        if (TextUtils.isEmpty(title)) {
            List<String> names = new ArrayList<>();
            for (String account : accounts) {
                names.add(UserInfoHelper.getUserDisplayName(account));
            }
            title = TextUtils.join("、", names);
        }
        Intent intent = new Intent(context, AVChatActivity.class);
        intent.putExtra(AVChatActivity.EXTRA_TEAM, true);
        intent.putExtra(AVChatExtras.EXTRA_DISPLAY_NAME, title);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
