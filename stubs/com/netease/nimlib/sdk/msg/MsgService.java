// Stand-in for the NIM SDK's com.netease.nimlib.sdk.msg.MsgService: an in-memory message store. Sent and received
// messages are kept per session; recent contacts and unread counts are worked out from them; custom notifications
// the app sends are kept too. receiveMessage / receiveBroadcastMessage are the stand-in's inlet for what a server
// would push (used by tests and local runs).
package com.netease.nimlib.sdk.msg;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgService {

    private final List<IMMessage> messages = new ArrayList<>();
    private final Map<String, RecentContact> recents = new LinkedHashMap<>();
    private final List<CustomNotification> customNotifications = new ArrayList<>();
    private IMMessageFilter filter;
    private String chattingAccount;
    private SessionTypeEnum chattingType;

    MsgService() {
    }

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        if (TextUtils.isEmpty(NIMClient.getCurrentAccount())) {
            message.setStatus(MsgStatusEnum.fail);
            return InvocationFuture.failure(1000);
        }
        message.setStatus(MsgStatusEnum.success);
        synchronized (this) {
            if (!resend || !messages.contains(message)) {
                messages.add(message);
            }
            recentOf(message).setLastMessage(message);
        }
        observe().notifyRecent(sortedRecents());
        return InvocationFuture.success(null);
    }

    /** 服务器推来一条消息：过滤器不要的丢掉，其余存下、计未读、通知观察者和通知栏 */
    public void receiveMessage(IMMessage message) {
        if (filter != null && filter.shouldIgnore(message)) {
            return;
        }
        message.setStatus(MsgStatusEnum.success);
        boolean chatting;
        synchronized (this) {
            messages.add(message);
            RecentContact recent = recentOf(message);
            recent.setLastMessage(message);
            chatting = message.getSessionId().equals(chattingAccount) && message.getSessionType() == chattingType;
            if (!chatting) {
                recent.setUnreadCount(recent.getUnreadCount() + 1);
            }
        }
        List<IMMessage> list = new ArrayList<>();
        list.add(message);
        observe().notifyReceive(list);
        observe().notifyRecent(sortedRecents());
        if (!chatting) {
            MessageNotifier.notify(message, getTotalUnreadCount());
        }
    }

    public void receiveBroadcastMessage(String content) {
        observe().notifyBroadcast(new BroadcastMessage(content));
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return InvocationFuture.success(sortedRecents());
    }

    /** 一个会话的消息，按时间先后 */
    public synchronized InvocationFuture<List<IMMessage>> queryMessageList(String sessionId, SessionTypeEnum sessionType) {
        List<IMMessage> list = new ArrayList<>();
        for (IMMessage message : messages) {
            if (message.getSessionId().equals(sessionId) && message.getSessionType() == sessionType) {
                list.add(message);
            }
        }
        return InvocationFuture.success(list);
    }

    public synchronized int getTotalUnreadCount() {
        int count = 0;
        for (RecentContact recent : recents.values()) {
            count += recent.getUnreadCount();
        }
        return count;
    }

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        synchronized (this) {
            RecentContact recent = recents.get(key(account, sessionType));
            if (recent == null || recent.getUnreadCount() == 0) {
                return;
            }
            recent.setUnreadCount(0);
        }
        observe().notifyRecent(sortedRecents());
    }

    /** 正在聊天的会话：它的新消息不计未读、不进通知栏；传 null 表示不在任何会话里 */
    public synchronized void setChattingAccount(String account, SessionTypeEnum sessionType) {
        // Only an exact match of session id and type counts as chatting, so
        // MSG_CHATTING_ACCOUNT_ALL, which in the SDK silences every session, is treated here like
        // any other session id.
        chattingAccount = account;
        chattingType = sessionType;
    }

    public void registerIMMessageFilter(IMMessageFilter filter) {
        this.filter = filter;
    }

    public synchronized void sendCustomNotification(CustomNotification notification) {
        // The notification is only kept in this list and reaches no one, whereas the SDK delivers
        // it to its target account or team.
        customNotifications.add(notification);
    }

    /** 已发出的自定义通知 */
    public synchronized List<CustomNotification> getSentCustomNotifications() {
        return new ArrayList<>(customNotifications);
    }

    private RecentContact recentOf(IMMessage message) {
        String key = key(message.getSessionId(), message.getSessionType());
        RecentContact recent = recents.get(key);
        if (recent == null) {
            recent = new RecentContact(message.getSessionId(), message.getSessionType());
            recents.put(key, recent);
        }
        return recent;
    }

    private static String key(String sessionId, SessionTypeEnum type) {
        return type + "/" + sessionId;
    }

    private synchronized List<RecentContact> sortedRecents() {
        List<RecentContact> list = new ArrayList<>(recents.values());
        Collections.sort(list, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return list;
    }

    private static MsgServiceObserve observe() {
        return NIMClient.getService(MsgServiceObserve.class);
    }
}
