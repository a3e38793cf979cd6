/*
 * NimManager is a lazily created singleton that connects app-level hooks to the IM SDK when init
 * runs. It registers a message filter that drops some attachment messages, keeps the SDK's
 * notification-bar strings in the device language through a locale broadcast receiver, and shows a
 * toast for each broadcast message sent to everyone. init calls these in a fixed order and ends
 * with NimEventManager.init(). The activeNotif flag drives both the locale receiver and the
 * broadcast observer. localeReceiverRegistered is the only state kept between calls.
 */
package com.fentavik.nim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velmetia.middleplugin.c.AppPrefs;
import com.velmetia.middleplugin.nim.event.NimEventManager;
import com.velmetia.middleplugin.nim.session.extension.CardAttachment;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.fentavik.R;
import com.fentavik.app.MyApplication;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.util.Map;

public class NimManager {

    /**
     * Holder-class idiom: INSTANCE is built when SingletonHolder is first loaded, which is the
     * first getInstance() call, and JVM class initialization makes that happen once even across
     * threads.
     */
    private static class SingletonHolder {
        static NimManager INSTANCE = new NimManager();
    }

    public static NimManager getInstance() {
        return NimManager.SingletonHolder.INSTANCE;
    }

    /**
     * Private, so getInstance() is the only way to get an instance. The constructor registers
     * nothing; all wiring waits for init.
     */
    private NimManager() {
    }

    /**
     * ***************************************** 收发消息，附件 ********************************************
     */

    /**
     * 通知消息过滤器
     */
    private void registerMessageFilter() {
        // A new filter is registered on every init call. shouldIgnore returns true only when
        // AppPrefs.isMsgIgnored() is on and the attachment is one of three kinds.
        NIMClient.getService(MsgService.class).registerIMMessageFilter(new IMMessageFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // With the preference off, or for a message without an attachment, control skips
                // the whole chain and reaches false.
                if (AppPrefs.isMsgIgnored() && message.getAttachment() != null) {
                    if (message.getAttachment() instanceof UpdateTeamAttachment) {
                        UpdateTeamAttachment attachment = (UpdateTeamAttachment) message.getAttachment();
                        // For a team-update attachment, only an ICON change leads to true. An
                        // update of name and ICON returns true on reaching ICON. An update of only
                        // the name ends the loop, skips the other branches and returns false.
                        for (Map.Entry<TeamFieldEnum, Object> field : attachment.getUpdatedFields()
                                .entrySet()) {
                            if (field.getKey() == TeamFieldEnum.ICON) {
                                return true;
                            }
                        }
                    } else if (message.getAttachment() instanceof AVChatAttachment) {
                        // Once the preference is on, an AVChat attachment is ignored whatever it
                        // holds.
                        return true;
                    }
                    //过滤名片消息
                    else if (message.getAttachment() instanceof CardAttachment) {
                        return true;
                    }
                }

                // Any other attachment type is kept, and so is any message when the preference is
                // off.
                return false;
            }
        });
    }


    /**
     * *********************** 通知栏 ***************
     **/

    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        // Only registerLocaleReceiver registers or unregisters this receiver, and it does so on
        // the application object.
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again here, so only a locale change rebuilds the strings.
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                updateStatusBarStrings();
            }
        }
    };


    /**
     * *********************** 语言 ***************
     **/

    private boolean localeReceiverRegistered;

    /**
     * On register, the strings are refreshed before registering, so the SDK has text in the
     * current language before any locale change arrives.
     */
    private void registerLocaleReceiver(boolean register) {
        if (register) {
            updateStatusBarStrings();

            IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
            MyApplication.getInstance().registerReceiver(localeReceiver, filter);
            // This flag lets a later call with false unregister.
            localeReceiverRegistered = true;
        } else if (localeReceiverRegistered) {
            // unregisterReceiver throws IllegalArgumentException if the receiver was never
            // registered, so it is only called after a registration.
            MyApplication.getInstance().unregisterReceiver(localeReceiver);
            localeReceiverRegistered = false;
        }
    }

    /**
     * Each notification-bar string is read from app resources in the current locale into a new
     * NimStrings, which NIMClient.updateStrings hands to the SDK. This runs at registration and
     * again on every locale change.
     */
    private void updateStatusBarStrings() {
        Context context = MyApplication.getInstance().getApplicationContext();
        NimStrings strings = new NimStrings();
        strings.status_bar_multi_messages_incoming = context.getString(R.string.nim_status_bar_multi_messages_incoming);
        strings.status_bar_image_message = context.getString(R.string.nim_status_bar_image_message);
        strings.status_bar_audio_message = context.getString(R.string.nim_status_bar_audio_message);
        strings.status_bar_custom_message = context.getString(R.string.nim_status_bar_custom_message);
        strings.status_bar_file_message = context.getString(R.string.nim_status_bar_file_message);
        strings.status_bar_location_message = context.getString(R.string.nim_status_bar_location_message);
        strings.status_bar_notification_message = context.getString(R.string.nim_status_bar_notification_message);
        strings.status_bar_ticker_text = context.getString(R.string.nim_status_bar_ticker_text);
        strings.status_bar_unsupported_message = context.getString(R.string.nim_status_bar_unsupported_message);
        strings.status_bar_video_message = context.getString(R.string.nim_status_bar_video_message);
        strings.status_bar_hidden_message_content = context.getString(R.string.nim_status_bar_hidden_msg_content);
        NIMClient.updateStrings(strings);
    }

    /**
     * *********************** 全体群广播 ***************
     **/

    private void observeBroadcast(boolean register) {
        // Each call builds a new anonymous observer and passes the register flag to the SDK. Each
        // broadcast received shows a toast with a fixed label followed by the message content.
        NIMClient.getService(MsgServiceObserve.class).observeBroadcastMessage(new Observer<BroadcastMessage>() {
            @Override
            public void onEvent(BroadcastMessage message) {
                ToastUtils.showToast(MyApplication.getInstance(), "收到全员广播 ：" + message.getContent());
            }
        }, register);
    }

    /**
     * Thin wrapper that passes the flag straight to observeBroadcast.
     */
    private void setBroadcastObserver(boolean register) {
        observeBroadcast(register);
    }

    /**
     * *********************** 初始化 ***************
     **/

    public void init(boolean activeNotif) {

        // The message filter is registered whatever activeNotif is.
        registerMessageFilter();

        registerLocaleReceiver(activeNotif);

        // Passing false unregisters the locale receiver only if it was registered; the broadcast
        // observer is removed with a new instance, so it cannot remove the earlier one.
        setBroadcastObserver(activeNotif);

        // Runs after the filter, locale and broadcast hooks are in place.
        NimEventManager.init();
    }

}
