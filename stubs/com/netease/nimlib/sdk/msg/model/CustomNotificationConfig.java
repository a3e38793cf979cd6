// Stand-in for the NIM SDK's com.netease.nimlib.sdk.msg.model.CustomNotificationConfig: push options of a custom notification.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomNotificationConfig implements Serializable {
    public boolean enablePush = true;
    public boolean enablePushNick;
    public boolean enableUnreadCount = true;
}
