// Stand-in for cn.jpush.android.api.BasicPushNotificationBuilder (JPush push service SDK, not
// served): holds the notification flags and defaults that the app sets.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
