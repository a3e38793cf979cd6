// Part of the NIM SDK stand-in (the SDK's own status-bar notifier): shows a received message as
// StatusBarNotificationConfig says; a tap opens notificationEntrance with the message list under
// "com.netease.nim.EXTRA.NOTIFY_CONTENT", as SplashActivity reads it.
package com.netease.nimlib.sdk.msg;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

final class MessageNotifier {

    static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";
    private static final String CHANNEL_ID = "nim_message";

    private MessageNotifier() {
    }

    static void notify(IMMessage message, int unreadCount) {
        Context context = NIMClient.getContext();
        SDKOptions options = NIMClient.getOptions();
        StatusBarNotificationConfig config = options.statusBarNotificationConfig;
        if (context == null || config == null || config.notificationEntrance == null) {
            return;
        }
        NimStrings strings = NIMClient.getStrings();
        String account = message.getFromAccount();
        String nick = options.userInfoProvider != null ? options.userInfoProvider.getDisplayName(account) : account;

        String content = null;
        String ticker = null;
        if (options.messageNotifierCustomization != null) {
            content = options.messageNotifierCustomization.makeNotifyContent(nick, message);
            ticker = options.messageNotifierCustomization.makeTicker(nick, message);
        }
        if (content == null) {
            if (config.hideContent) {
                content = strings.status_bar_hidden_message_content;
            } else {
                content = message.getAttachment() == null ? message.getContent() : strings.status_bar_custom_message;
            }
        }
        if (ticker == null) {
            ticker = strings.status_bar_ticker_text;
        }
        String title = config.titleOnlyShowAppName || nick == null
                ? context.getApplicationInfo().loadLabel(context.getPackageManager()).toString() : nick;

        ArrayList<IMMessage> list = new ArrayList<>();
        list.add(message);
        Intent intent = new Intent(context, config.notificationEntrance);
        intent.putExtra(EXTRA_NOTIFY_CONTENT, list);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, ticker, NotificationManager.IMPORTANCE_DEFAULT));
        }
        int defaults = (config.ring ? Notification.DEFAULT_SOUND : 0) | (config.vibrate ? Notification.DEFAULT_VIBRATE : 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(config.notificationSmallIconId != 0 ? config.notificationSmallIconId : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(ticker)
                .setColor(config.notificationColor)
                .setNumber(config.showBadge ? unreadCount : 0)
                .setDefaults(defaults)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // 折叠时所有会话共用一条通知
        int id = config.notificationFolded ? 0 : message.getSessionId().hashCode();
        manager.notify(id, builder.build());
    }
}
