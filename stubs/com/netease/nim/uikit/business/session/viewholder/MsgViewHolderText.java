// Stand-in for NIM UIKit's com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText: a message drawn
// as its text; also used for attachments no view holder is registered for.
package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;

public class MsgViewHolderText extends MsgViewHolderBase {

    private TextView bodyText;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        // The kit's text holder names a layout here, but this stub returns 0. Nothing is inflated,
        // because the createContentView override below builds the TextView in code.
        return 0;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        bodyText = new TextView(parent.getContext());
        return bodyText;
    }

    @Override
    protected void inflateContentView() {
    }

    @Override
    protected void bindContentView() {
        String text = message.getContent();
        if (TextUtils.isEmpty(text) && message.getAttachment() != null) {
            text = NIMClient.getStrings().status_bar_unsupported_message;
        }
        MoonUtil.identifyFaceExpressionAndTags(context, bodyText, text, 0, 0.45f);
    }
}
