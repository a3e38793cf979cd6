/*
 * Bridges IM SDK events and app-wide broadcasts. init registers an SDK observer that, for each
 * batch of received messages, broadcasts a message-list refresh carrying the newest message and
 * then a home red-dot refresh. It also registers a receiver for the card-send action: the receiver
 * sends the message it carries and, once the SDK reports success, broadcasts the same list
 * refresh. Every broadcast and the receiver use one permission string, so only holders of that
 * permission receive the broadcasts or can send to the receiver. Each call to init registers a new
 * receiver, so a second call would send each card message twice.
 */
package com.velmetia.middleplugin.nim.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ky.syntask.utils.AppContext;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * 消息事件：新消息到达时广播 action.key.refresh.message，让会话列表刷新，并广播
 * action.refresh.home.redpoint，让首页的未读红点更新；
 * 收到 action.key.send.card.message（名片界面发出的交换请求）时把其中的消息发出去
 */
public class NimEventManager {

    public static final String ACTION_REFRESH_MESSAGE = "action.key.refresh.message";
    public static final String ACTION_SEND_CARD_MESSAGE = "action.key.send.card.message";
    public static final String ACTION_REFRESH_HOME_REDPOINT = "action.refresh.home.redpoint";
    private static final String PERMISSION_RECEIVE_MSG = "com.fentavik.permission.RECEIVE_MSG";
    private static final String EXTRA_OBJECT = "com.fentavik.object";

    /**
     * The application context comes from AppContext, so the registrations outlive any activity; it
     * has to be set before init runs.
     */
    public static void init() {
        final Context context = AppContext.context;

        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                Intent intent = new Intent(ACTION_REFRESH_MESSAGE);
                // Only the last message of the batch travels as the extra; the conversation list
                // ignores it and requeries anyway.
                intent.putExtra(EXTRA_OBJECT, messages.get(messages.size() - 1));
                context.sendBroadcast(intent, PERMISSION_RECEIVE_MSG);
                context.sendBroadcast(new Intent(ACTION_REFRESH_HOME_REDPOINT), PERMISSION_RECEIVE_MSG);
            }
        }, true);

        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // Null when the broadcast carries no serializable message under the extra key;
                // such broadcasts are ignored.
                final IMMessage message = (IMMessage) intent.getSerializableExtra(EXTRA_OBJECT);
                if (message == null) {
                    return;
                }
                NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        // 200 is the SDK's success code; on any other code nothing is broadcast,
                        // so lists stay unchanged for a failed send.
                        if (code == 200) {
                            Intent refresh = new Intent(ACTION_REFRESH_MESSAGE);
                            refresh.putExtra(EXTRA_OBJECT, message);
                            context.sendBroadcast(refresh, PERMISSION_RECEIVE_MSG);
                        }
                    }
                });
            }
        }, new IntentFilter(ACTION_SEND_CARD_MESSAGE), PERMISSION_RECEIVE_MSG, null);
    }
}
