// Stand-in for the NIM SDK's com.netease.nimlib.sdk.NimStrings: the texts the stand-in puts in status-bar notifications.
package com.netease.nimlib.sdk;

public class NimStrings {
    public String status_bar_multi_messages_incoming = "%d条新消息";
    public String status_bar_image_message = "[图片]";
    public String status_bar_audio_message = "[语音]";
    public String status_bar_custom_message = "[自定义消息]";
    public String status_bar_file_message = "[文件]";
    public String status_bar_location_message = "[位置]";
    public String status_bar_notification_message = "[通知]";
    public String status_bar_ticker_text = "有新消息";
    public String status_bar_unsupported_message = "[不支持的消息]";
    public String status_bar_video_message = "[视频]";
    public String status_bar_hidden_message_content = "你收到一条新消息";
}
