/*
 * Shows a card message as a chat bubble with the message text and a nickname, and passes taps on
 * the card to the base holder's item click. For received messages the nickname is the name stored
 * in app preferences for the session, falling back to the attachment title. For sent messages it
 * is the logged-in user's show name, falling back to the user id. inflateContentView finds the
 * views once, and bindContentView runs for each message bound afterwards.
 */
package com.velmetia.middleplugin.nim.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.R;
import com.velmetia.middleplugin.nim.session.extension.CardAttachment;
import com.ky.syntask.utils.AppPrefs;
import com.ky.syntask.utils.UserSession;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * 名片消息
 */

public class MsgViewHolderCard extends MsgViewHolderBase {

    private LinearLayout llItem;
    private TextView tvNick;
    private TextView tvText;

    public MsgViewHolderCard(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        llItem = (LinearLayout) view.findViewById(R.id.ll_item);
        tvNick = (TextView) view.findViewById(R.id.tv_nick);
        tvText = (TextView) view.findViewById(R.id.tv_text);
    }

    @Override
    protected void bindContentView() {
        // The cast expects only card messages to reach this holder; the attachment is used only
        // for its title.
        CardAttachment attachment = (CardAttachment) message.getAttachment();

        tvText.setText(message.getContent());


        if (isReceivedMessage()) {
            // If both the stored name and the title are empty, setText is not called and the view
            // keeps its previous text.
            if(TextUtils.isEmpty(AppPrefs.getShowName(message.getSessionId()))){
                if (!TextUtils.isEmpty(attachment.getTitle())) {
                    tvNick.setText(attachment.getTitle());
                }
            }else {
                tvNick.setText(AppPrefs.getShowName(message.getSessionId()));
            }
        } else {
            if(!TextUtils.isEmpty(UserSession.getLoginInfo().showName)){
                tvNick.setText(UserSession.getLoginInfo().showName);
            }else {
                tvNick.setText(UserSession.getUserId());
            }

        }

        // A new listener replaces the old one on every bind and hands the tap to onItemClick.
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick();
            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_card;
    }

    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_item_left_selector;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_item_right_white_selector;
    }

}
