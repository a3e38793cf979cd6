/*
 * Sets up the chat UI kit for this app and opens one-to-one and team chat screens. init registers
 * view holders for card and file attachments and one customization shared by one-to-one sessions.
 * That customization adds a feedback action and builds a search adapter for each search from its
 * results and keyword. Opening a session only delegates to NimUIKit.
 */
package com.velmetia.middleplugin.chat.session;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.FeedbackAction;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.velmetia.middleplugin.nim.session.extension.CardAttachment;
import com.velmetia.middleplugin.nim.session.search.MessageSearchAdapter;
import com.velmetia.middleplugin.nim.session.viewholder.MsgViewHolderCard;
import com.velmetia.middleplugin.nim.session.viewholder.MsgViewHolderFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话：打开单聊、群聊；init 向 UIKit 注册本应用的消息类型、单聊“更多”里的投诉和聊天记录搜索的列表
 */
public class SessionHelper {

    public static void init() {
        // 名片消息、文件消息的显示
        NimUIKit.registerMsgItemViewHolder(CardAttachment.class, MsgViewHolderCard.class);
        // Each attachment class is mapped to the view holder that renders it in the message list.
        NimUIKit.registerMsgItemViewHolder(FileAttachment.class, MsgViewHolderFile.class);

        // Applies to one-to-one sessions only; team sessions are not customized here.
        NimUIKit.setCommonP2PSessionCustomization(new SessionCustomization() {
            @Override
            public ArrayList<BaseAction> createActions(Activity sessionActivity) {
                ArrayList<BaseAction> actions = new ArrayList<>();
                // The feedback action is the only extra action this customization adds.
                actions.add(new FeedbackAction(sessionActivity));
                return actions;
            }

            @Override
            public BaseAdapter createSearchAdapter(Context context, List<IMMessage> results, String keyword) {
                // A new adapter is built for each search, holding that search's results and
                // keyword.
                MessageSearchAdapter adapter = new MessageSearchAdapter(context, results);
                adapter.setKeyword(keyword);
                return adapter;
            }
        });
    }

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }

    public static void startTeamSession(Context context, String teamId) {
        NimUIKit.startTeamSession(context, teamId);
    }
}
