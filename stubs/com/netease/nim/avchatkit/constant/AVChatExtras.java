// Stand-in for AVChatKit's com.netease.nim.avchatkit.constant.AVChatExtras: intent extras of the call screens.
package com.netease.nim.avchatkit.constant;

public class AVChatExtras {
    public static final String EXTRA_ACCOUNT = "KEY_ACCOUNT";
    public static final String EXTRA_DISPLAY_NAME = "KEY_DISPLAY_NAME";
    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";
}
