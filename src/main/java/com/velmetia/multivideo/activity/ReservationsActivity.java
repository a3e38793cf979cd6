/*
 * Shows one dock (an appointment) with its participant list and lets the user start, join or
 * extend its multi-person video call. onCreate reads the dock id, initiator flag, source and room
 * name from the intent, and initViews wires a paged adapter whose type-1 response sets dockState,
 * which drives the countdown, the button styling and whether the contact button acts. Initiators
 * create a room and notify the checked users, or only send invitations when opened from a call;
 * others post a join request. While opened from a running call, a broadcast receiver turns join
 * requests for this dock into an accept dialog. A Timer ticking each second feeds a main-thread
 * Handler that renders the countdown and refreshes the list when it runs out.
 */
package com.velmetia.multivideo.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentavik.activity.SideTransitionBaseActivity;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.adapter.BasePageAdapter;
import com.velmetia.multivideo.adapter.DockUserAdapter;
import com.velmetia.multivideo.dialog.AddDockerDialog;
import com.velmetia.multivideo.utils.PhoneUtils;
import com.velmetia.multivideo.task.data.VideoDockUserResponse;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.Logger;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.TeamAVChatProfile;
import com.netease.nim.avchatkit.common.log.LogUtil;
import com.netease.nim.avchatkit.keyi.JoinRequestDialog;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 约见/预约页面
 */
public class ReservationsActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private String tag = ReservationsActivity.class.getSimpleName();

    private MyRefreshRecyclerView recyclerView;
    private DockUserAdapter adapter;
    private JoinRequestDialog joinRequestDialog;
    private AddDockerDialog contactDialog;
    private InviteReceiver inviteReceiver;
    private Timer timer;
    private TimerTask timerTask;

    private TextView contactNumText;
    private TextView contactText;
    private TextView contactStateText;

    /**
     * Dock id from the launching intent; -1 means none was given, in which case onCreate finishes
     * at once, and the receiver ignores any request carrying -1.
     */
    private int dockId = -1;
    /**
     * Last state reported by the server: 1 is waiting for the begin time, 2 is in progress (the
     * only state in which the contact button acts), 3 is ended.
     */
    private int dockState = 1;
    /**
     * True when the current user started the dock; it decides between starting a call and sending
     * a join request, and whether checking users and adding contacts are offered.
     */
    private boolean initiator = false;
    /**
     * Milliseconds left until the begin time; set from the server response and decreased by 1000
     * on the timer thread each tick.
     */
    private long remainingMillis = 0;
    /**
     * Message codes sent from the timer task to the handler; stateReady also doubles as the
     * dockState value for the waiting state.
     */
    private final int stateNone = 0;
    private final int stateReady = 1;
    private String dockBeginTime = "";
    /**
     * Accounts already in the call, read from the intent on each resume; they are hidden from the
     * adapter and merged into the invite list when a join request is accepted.
     */
    private ArrayList<String> joinedAccounts = new ArrayList<>();
    /**
     * Set to "AVChat" when opened from inside a running call, which switches invitations to direct
     * notifications and enables the join-request receiver.
     */
    private String fromSource = "";
    /**
     * Call room name; taken from the intent when opened from a call, otherwise replaced by
     * startRoomCall, and reused when accepting a join request.
     */
    private String roomName;

    /**
     * Created on the main thread, so its messages run there and may touch views while the timer
     * task runs on the Timer's own thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == stateReady) {
                Logger.logError(tag, "remain = " + remainingMillis);
                int day, hour, min, sec;
                // Splits remainingMillis into whole days, hours, minutes and seconds, each unit
                // taken from what the larger ones leave; for 90061000 ms that is 1 day, 1 hour, 1
                // minute, 1 second.
                day = (int) (remainingMillis / (1000 * 60 * 60 * 24));
                hour = (int) (remainingMillis - day * 1000L * 60 * 60 * 24) / (1000 * 60 * 60);
                min = (int) (remainingMillis - day * 1000L * 60 * 60 * 24 - hour * 1000 * 60 * 60) / (1000 * 60);
                sec = (int) (remainingMillis - day * 1000L * 60 * 60 * 24 - hour * 1000 * 60 * 60 - min * 1000 * 60) / 1000;
                StringBuffer dateBuffer = new StringBuffer();
                // The buffer is empty here, so only day > 0 counts; once any unit is written,
                // every smaller unit is written too, even when zero: 60000 ms gives "1分0秒", while
                // 125000 ms gives "2分5秒".
                if (day > 0 || dateBuffer.length() > 0) {
                    dateBuffer.append(day + "天");
                }
                if (hour > 0 || dateBuffer.length() > 0) {
                    dateBuffer.append(" " + hour + "小时");
                }
                if (min > 0 || dateBuffer.length() > 0) {
                    dateBuffer.append(min + "分");
                }
                if (sec > 0 || dateBuffer.length() > 0) {
                    dateBuffer.append(sec + "秒");
                }
                contactStateText.setText(String.format(getString(R.string.leave_time_tip), dateBuffer.toString()));
            } else {
                // The countdown reached zero: stop ticking and reload the list so the server's new
                // dock state updates the page.
                stopTimer();
                recyclerView.refresh();
            }
        }
    };

    /**
     * Listens for join requests broadcast while the page is open; senders must hold the permission
     * given at registration.
     */
    private class InviteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.key.video.invite".equals(intent.getAction())) {
                int temDockId = intent.getIntExtra("com.fentavik.int", -1);
                String requestAccount = intent.getStringExtra("userId");
                String showName = intent.getStringExtra("showName");
                // Acts only on a request with a non-empty account whose dock id is set and equals
                // this page's dock.
                if (!TextUtils.isEmpty(requestAccount) && (temDockId != -1 && temDockId == dockId)) {
                    if (TeamAVChatProfile.sharedInstance().isTeamAVChatting() && !TextUtils.isEmpty(fromSource) && "AVChat".equals(fromSource)) {
                        // 多人通话界面中收到接入请求
                        showDialog(requestAccount, showName);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dock id, initiator flag, source and room name are read once here; later intents do
        // not change them.
        dockId = getIntent().getIntExtra("com.fentavik.int", -1);
        initiator = getIntent().getBooleanExtra("com.fentavik.boolean", false);
        fromSource = getIntent().getStringExtra("from");
        roomName = getIntent().getStringExtra("roomName");
        // Without a dock id there is nothing to load, so the page closes before any view or
        // receiver is set up.
        if (dockId == -1) {
            finish();
            return;
        }
        super.setContentViewWithTitleResAndRightText(R.string.multi_video_appointment_title, R.layout.appointment_user_layout, 0, false, 0);
        initViews();
        inviteReceiver = new InviteReceiver();
        IntentFilter filter = new IntentFilter();
        // 订阅被邀请的消息
        filter.addAction("action.key.video.invite");
        // Registered with a permission string so only broadcasters holding it can reach this
        // receiver.
        registerReceiver(inviteReceiver, filter, "com.fentavik.permission.RECEIVE_MSG", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no more messages reach the handler after the page is gone.
        stopTimer();
        if (null != contactDialog) {
            contactDialog.dismiss();
            contactDialog = null;
        }
        if (null != joinRequestDialog) {
            joinRequestDialog.dismiss();
            joinRequestDialog = null;
        }
        // The null check covers the early-finish path in onCreate, where no receiver was
        // registered; the catch absorbs an unregister failure.
        try {
            if (inviteReceiver != null) {
                unregisterReceiver(inviteReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so onResume reads its joined-accounts list; the other extras keep
        // the values onCreate took.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is re-read on every resume so users who have already joined are left out of the
        // selectable list. The extra may be absent, in which case an empty list is used.
        joinedAccounts = getIntent().getStringArrayListExtra("hasJoin");
        if (joinedAccounts == null) {
            joinedAccounts = new ArrayList<>();
        }
        adapter.setExcludedUserIds(joinedAccounts);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRightTextClick() {
        // The right-hand title text is shown only to initiators while the dock is not ended, and
        // opens the add-contact dialog.
        showContactDialog();
    }

    /**
     * Binds the header views and the list, and registers the response listener that turns each
     * list response into page state.
     */
    private void initViews() {
        contactNumText = (TextView) findViewById(R.id.tv_contact_num);
        contactText = (TextView) findViewById(R.id.tv_contact);
        contactStateText = (TextView) findViewById(R.id.tv_contact_state);
        contactText.setOnClickListener(this);

        recyclerView = (MyRefreshRecyclerView) this.findViewById(R.id.rv_recyclerview);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new DockUserAdapter(this);
        adapter.initRecyclerView(recyclerView);
        adapter.setDockId(dockId);
        adapter.setSelectable(initiator);
        adapter.setExcludedUserIds(joinedAccounts);
        // Only responses of type 1 carry dock details; any other type is ignored here.
        adapter.setResponseListener(new BasePageAdapter.ResponseListener() {
            @Override
            public void onResponse(BaseResponse response, int type) {
                if (type == 1) {
                    VideoDockUserResponse dockResponse = (VideoDockUserResponse) response;
                    if (dockResponse != null && dockResponse.data != null) {
                        contactNumText.setText(String.valueOf(dockResponse.data.count));
                        dockState = dockResponse.data.dockState;
                        // Adding contacts is offered to initiators until the dock ends; for
                        // everyone else the right text is cleared.
                        if (dockState != 3 && initiator) {
                            setRightTextRes(R.string.add_docker);
                        } else {

                            setRightText("");
                        }

                        if (dockState == stateReady) {
                            try {
                                // The begin time is parsed in the device's default time zone; a
                                // parse failure is printed and the countdown and button are left
                                // unchanged.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                dockBeginTime = dockResponse.data.dockBeginTime;
                                Date beginTime = formatter.parse(dockBeginTime);
                                // Example: a begin time of 10:00:00 read at 09:58:30 gives 90000
                                // ms, so the timer starts; a past begin time gives a value of zero
                                // or below and shows the in-progress text instead.
                                remainingMillis = beginTime.getTime() - System.currentTimeMillis();
                                contactText.setText(initiator ? R.string.start_contact : R.string.request_contact);
                                contactText.setBackgroundResource(R.drawable.multi_video_shape_gray_border_gray_bg);
                                if (remainingMillis <= 0) {
                                    contactStateText.setText(R.string.contact_ing);
                                } else {
                                    startTimer();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (dockState == 2) {
                            // 计时已结束，进行中
                            if (adapter != null) {
                                // Passes the state to the adapter and redraws the inner list so
                                // the rows match the new state.
                                adapter.setSelectMode(dockResponse.data.dockState);
                                recyclerView.getAnimRFRecyclerView().getAdapter().notifyDataSetChanged();
                            }
                            contactText.setText(initiator ? R.string.start_contact : R.string.request_contact);
                            // Theme-coloured background marks the button as active, matching the
                            // only state onClick acts on.
                            contactText.setBackgroundResource(R.drawable.shape_theme_color_border_theme_color_bg);
                            contactStateText.setText(R.string.contact_ing);
                        } else if (dockState == 3) {
                            // 已经结束
                            if (adapter != null) {
                                adapter.setSelectMode(dockResponse.data.dockState);
                                recyclerView.getAnimRFRecyclerView().getAdapter().notifyDataSetChanged();
                            }
                            contactText.setText(initiator ? R.string.start_contact : R.string.request_contact);
                            contactText.setBackgroundResource(R.drawable.multi_video_shape_gray_border_gray_bg);
                            contactStateText.setText(R.string.contact_end);
                        }
                    }
                }
            }
        });
        recyclerView.setRefresh(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_contact) {
            // Any state other than 2, including waiting and ended, leaves the button inert.
            if (dockState != 2) {
                // 不在约见时间，不能点击
                return;
            }
            if (initiator) { // 发起
                // A selection of nine or more checked users is refused with a toast before any
                // call is made.
                if (adapter.getCheckedUserIds().size() >= 9) {
                    ToastUtils.showToast(ReservationsActivity.this, "最多只能选9个人");
                    return;
                }
                if (!TextUtils.isEmpty(fromSource) && "AVChat".equals(fromSource)) {
                    // 来自通话界面的邀请，不再跳转，直接发送邀请
                    ArrayList<String> invitedAccounts = adapter.getCheckedUserIds();
                    // The current user is dropped so only the others receive the invitation; the
                    // room named by the launching intent is reused and the page closes.
                    invitedAccounts.remove(UserSession.getUserId());
                    sendCallNotifications(roomName,invitedAccounts);
                    this.finish();
                    return;
                }
                // From API 23 camera permission is requested at runtime with request code 100 and
                // the call waits for the grant; older versions probe the camera and point the user
                // to settings if it fails.
                if (android.os.Build.VERSION.SDK_INT > 22) {
                    if (!checkAndRequestPermission(this, Manifest.permission.CAMERA, 100)) {
                        return;
                    }
                } else {
                    if (!isCameraAvailable()) {
                        checkSetPermissions(R.string.camera_permission_plugin, Manifest.permission.CAMERA);
                        return;
                    }
                }
                startRoomCall();
            } else { // 接入
                // Non-initiators cannot start a call; they ask the server to let them join.
                ReservationsActivity.this.sendDockRequest();
            }
        }
    }

    /**
     * 启动多人对话界面
     */
    private void startTeamCall(final String callId, final ArrayList<String> invitedAccounts) {
        // 先发消息
        sendCallNotifications(callId,invitedAccounts);
        // 记录多人通话中
        TeamAVChatProfile.sharedInstance().setTeamAVChatting(true);
        // 再通知界面跳转
        AVChatKit.outgoingTeamCall(ReservationsActivity.this,false,"",callId,adapter.getCheckedUserIds(),"",callId,String.valueOf(dockId),UserSession.getUserId(),true);

    }

    /**
     * A fresh room name is made each time; the team call starts only after the room is created,
     * and either failure callback just shows a toast.
     */
    private void startRoomCall(){
        roomName = StringUtil.get32UUID();
        AVChatManager.getInstance().createRoom(roomName, null, new AVChatCallback<AVChatChannelInfo>() {
            @Override
            public void onSuccess(AVChatChannelInfo avChatChannelInfo) {
                startTeamCall(roomName,adapter.getCheckedUserIds());
            }

            @Override
            public void onFailed(int code) {
                ToastUtils.showToast(ReservationsActivity.this, R.string.create_team_failed);
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtils.showToast(ReservationsActivity.this, R.string.create_team_failed);
            }
        });

    }

    /**
     * 发起音视频通话，发送自定义命令
     */
    private void sendCallNotifications(String callId, ArrayList<String> invitedAccounts) {
        // Sends one peer-to-peer custom notification per account, all with the same content and
        // config; an empty list sends nothing.
        LogUtil.e(tag, "accounts.toString() = " + invitedAccounts.toString());
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = true;
        config.enablePushNick = false;
        config.enableUnreadCount = true;
        String content = TeamAVChatProfile.sharedInstance().buildContent(callId, "", invitedAccounts, UserSession.getShowName(), UserSession.getUserId(), true, String.valueOf(dockId));
        // The content is built once before the loop and carries the room, the invited list, the
        // sender and the dock id.
        for (String account : invitedAccounts) {
            CustomNotification command = new CustomNotification();
            command.setSessionId(account);
            command.setSessionType(SessionTypeEnum.P2P);
            command.setConfig(config);
            command.setContent(content);
            command.setApnsText(UserSession.getShowName() + getString(R.string.t_avchat_push_content));
            // Offline users are included so the push still reaches them.
            command.setSendToOnlineUserOnly(false);
            NIMClient.getService(MsgService.class).sendCustomNotification(command);
        }
    }

    /**
     * 按手机号添加约见人的请求
     */
    private void sendContactRequest(String phone) {
        // Posts a signed request adding the given mobile number to the dock.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dockId", String.valueOf(dockId));
        params.put("mobile", phone);
        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().addDockerUrl);
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int result, KyException e, Bundle data) {
                closeProgressBar();
                // Result 1 is success: the list scrolls to the top and reloads so the new contact
                // shows; other results go to the shared network error handling.
                if (result == 1) {
                    recyclerView.scrollToPosition(0);
                    recyclerView.refresh();
                } else {
                    ReservationsActivity.this.sendNetException(result, e);
                }
            }
        });
        // The progress bar follows the task thread, and the thread is registered with the base
        // activity.
        startProgressBarThread(thread);
        registerThread(thread);
    }

    /**
     * 发起约见请求
     */
    private void sendDockRequest() {
        // Posts a signed join request with the dock id and the user's display name; success only
        // shows a waiting toast.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dockId", String.valueOf(dockId));
        params.put("trueName", UserSession.getShowName());
        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().dockRequestUrl);
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int result, KyException e, Bundle data) {
                closeProgressBar();
                if (result == 1) {
                    ToastUtils.showToast(ReservationsActivity.this, R.string.request_success_please_waiting);
                } else {
                    ReservationsActivity.this.sendNetException(result, e);
                }
            }
        });
        startProgressBarThread(thread);
        registerThread(thread);
    }

    /**
     * 弹出接入请求对话框
     */
    private void showDialog(final String userId, final String showName) {
        // At most one dialog is shown; requests that arrive while it is open are dropped, and the
        // dismiss listener clears the field so the next request can show a new one.
        if (null == joinRequestDialog) {
            joinRequestDialog = new JoinRequestDialog(ReservationsActivity.this, String.format(getString(com.netease.nim.avchatkit.R.string.request_dock_tip), showName), "拒绝", "同意");
            joinRequestDialog.setCancelable(false);
            joinRequestDialog.setOnclickListener(new JoinRequestDialog.OnclickListener() {
                @Override
                public void cancle() {
                }

                @Override
                public void confirm() {
                    // A requester already in the call gets nothing more; otherwise the invite
                    // below is sent.
                    if (joinedAccounts.contains(userId)) { // 已经接入
                        return;
                    }

                    CustomNotificationConfig config = new CustomNotificationConfig();
                    config.enablePush = true;
                    config.enablePushNick = false;
                    config.enableUnreadCount = true;
                    // The invite list is the joined accounts plus the requester, minus the current
                    // user, so the requester learns who is already in the room.
                    ArrayList<String> accounts = new ArrayList<String>();
                    accounts.addAll(joinedAccounts);
                    accounts.add(userId);
                    accounts.remove(UserSession.getUserId());
                    String content = TeamAVChatProfile.sharedInstance().buildContent(roomName, "", accounts, UserSession.getShowName(), UserSession.getUserId(), true, String.valueOf(dockId));
                    CustomNotification command = new CustomNotification();
                    // Only the requester is notified, with the room name currently held by this
                    // page.
                    command.setSessionId(userId);
                    command.setSessionType(SessionTypeEnum.P2P);
                    command.setConfig(config);
                    command.setContent(content);
                    command.setApnsText(UserSession.getShowName() + getString(com.netease.nim.avchatkit.R.string.t_avchat_push_content));
                    command.setSendToOnlineUserOnly(false);
                    NIMClient.getService(MsgService.class).sendCustomNotification(command);

                    // After accepting, the page closes and control returns to the running call.
                    ReservationsActivity.this.finish();
                }
            });

            joinRequestDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    joinRequestDialog = null;
                }
            });
            joinRequestDialog.show();
        }
    }


    /**
     * Reuses an existing task or timer, otherwise creates them; the first tick runs at once and
     * then every 1000 ms.
     */
    private void startTimer() {
        if (null == timerTask) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = handler.obtainMessage();
                    // The value drops before the check, so the first display shows one second less
                    // than computed, and a value reaching zero or below sends stateNone.
                    remainingMillis -= 1000;
                    message.what = (remainingMillis > 0) ? stateReady : stateNone;
                    handler.sendMessage(message);
                }
            };
        }

        if (null == timer) {
            timer = new Timer();
        }
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are nulled here to make
     * startTimer build new ones.
     */
    private void stopTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Created once and reused across shows.
     */
    private void showContactDialog() {
        if (null == contactDialog) {
            contactDialog = new AddDockerDialog(this);
            contactDialog.setOnSubmitListener(new AddDockerDialog.OnSubmitListener() {
                @Override
                public void onSubmit(Bundle data) {
                    String mobile = data.getString("string");
                    // An invalid number leaves the dialog open and sends nothing; a valid one
                    // closes it and posts the add request.
                    if (PhoneUtils.isValidPhone(mobile)) {
                        contactDialog.dismiss();
                        sendContactRequest(mobile);
                    }
                }
            });
        }
        contactDialog.show();
    }
}
