// Stand-in for NIM UIKit's com.netease.nim.uikit.impl.NimUIKitImpl: the kit's state behind NimUIKit (registered
// view holders, session customizations, push content provider).
package com.netease.nim.uikit.impl;

import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public final class NimUIKitImpl {

    private static final List<Class<? extends MsgAttachment>> attachmentTypes = new ArrayList<>();
    private static final List<Class<? extends MsgViewHolderBase>> holderTypes = new ArrayList<>();
    private static SessionCustomization p2pCustomization;
    private static SessionCustomization teamCustomization;
    private static CustomPushContentProvider customPushContentProvider;

    private NimUIKitImpl() {
    }

    public static CustomPushContentProvider getCustomPushContentProvider() {
        return customPushContentProvider;
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        customPushContentProvider = provider;
    }

    public static synchronized void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        int index = attachmentTypes.indexOf(attach);
        if (index >= 0) {
            holderTypes.set(index, viewHolder);
        } else {
            attachmentTypes.add(attach);
            holderTypes.add(viewHolder);
        }
    }

    /** 0 是文本；其余是注册序号加一 */
    public static synchronized int getViewType(IMMessage message) {
        MsgAttachment attachment = message.getAttachment();
        if (attachment != null) {
            for (int i = 0; i < attachmentTypes.size(); i++) {
                if (attachmentTypes.get(i).isInstance(attachment)) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    public static synchronized MsgViewHolderBase createViewHolder(int viewType, BaseMultiItemFetchLoadAdapter adapter) {
        if (viewType > 0) {
            try {
                return holderTypes.get(viewType - 1).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(adapter);
            } catch (Exception e) {
                throw new IllegalStateException("cannot create view holder " + holderTypes.get(viewType - 1), e);
            }
        }
        return new MsgViewHolderText(adapter);
    }

    public static void setSessionCustomization(SessionTypeEnum type, SessionCustomization customization) {
        if (type == SessionTypeEnum.Team) {
            teamCustomization = customization;
        } else {
            p2pCustomization = customization;
        }
    }

    public static SessionCustomization getSessionCustomization(SessionTypeEnum type) {
        return type == SessionTypeEnum.Team ? teamCustomization : p2pCustomization;
    }
}
