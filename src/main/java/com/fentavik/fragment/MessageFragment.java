/*
 * Shows the message tab, a lazily loaded fragment hosting a child ConversationFragment. Its first
 * visible load fetches recent contacts from the server and caches their display names and photos
 * in AppPrefs, requests media and phone permissions, shows a progress dialog until the login data
 * sync completes, and then adds the conversation list. Each resume fetches the unread appraise
 * count, stores it, sets the badge on the conversation fragment and refreshes the list. Both
 * network threads go through addThread, so the base class interrupts them on pause.
 */
package com.fentavik.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmetia.middleplugin.nim.main.fragment.ConversationFragment;
import com.velmetia.middleplugin.task.AppraiseNumResponse;
import com.velmetia.middleplugin.task.GetLastTalkResponse;
import com.velmetia.middleplugin.task.mode.LastTalkListInfo;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.utils.AppPrefs;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.netease.nim.uikit.api.model.main.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.support.permission.BaseMPermission;
import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageFragment extends LazyBaseFragment {

    private static final String TAG = MessageFragment.class.getSimpleName();

    // 注册监听
    private RefreshListener refreshListener;
    /**
     * Last count read from AppPrefs by updateUnreadBadge.
     */
    private int unreadCount = 0;

    // 会话列表
    private ConversationFragment conversationFragment;

    // 权限申请
    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
    };

    private void requestPermissions() {
        BaseMPermission.printMPermissionResult(true, getActivity(), PERMISSIONS);
        // The request code 0x00000064 is decimal 100, the same number the base class reads as its
        // camera request code.
        MPermission.with(getActivity())
                .setRequestCode(0x00000064)
                .permissions(PERMISSIONS)
                .request();
    }

    private void addConversationFragment() {
        // The null check makes this a one-time add; the field keeps the child for later badge and
        // refresh calls.
        if (conversationFragment == null) {
            conversationFragment = new ConversationFragment();
            replaceContainerFragment(conversationFragment);
        }
    }

    public void updateUnreadBadge() {
        // The count comes from AppPrefs, not the network: 3 gives VISIBLE, while 0 or any negative
        // gives GONE. Without a conversation fragment the visibility goes nowhere.
        unreadCount = AppPrefs.getUnApprise();
        int visibility = unreadCount > 0 ? View.VISIBLE : View.GONE;
        updateAppraiseVisibility(visibility);
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.message_fragment_layout, null, false);
        rootView.findViewById(R.id.ll_title_bar).setBackgroundColor(getResources().getColor(R.color.theme_color));
        ((TextView)rootView.findViewById(R.id.tv_title_bar_title)).setTextColor(getResources().getColor(R.color.white));
        rootView.findViewById(R.id.v_title_line).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {
        // Runs once per view creation. The contact request starts first and runs in the
        // background, so its refreshMessageList may find the conversation fragment not yet added
        // and do nothing.
        loadLastTalks();

        requestPermissions();

        // 同步完成
        boolean syncCompleted = LoginSyncDataStatusObserver.getInstance()
                .observeSyncDataCompletedEvent(new Observer<Void>() {
                    @Override
                    public void onEvent(Void v) {
                        DialogMaker.dismissProgressDialog();
                    }
                });

        AbsNimLog.i(TAG, "sync completed = " + syncCompleted);


        // The observer's return value is taken as already synced; only when it is false is the
        // dialog shown, and the observer above dismisses it on completion.
        if (!syncCompleted) {
            DialogMaker.showProgressDialog(getActivity(), getString(R.string.prepare_data))
                    .setCanceledOnTouchOutside(false);
        }

        addConversationFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run before loadData, e.g. while the tab is hidden; then refreshMessageList
        // finds no added child and the badge has no target, though the fetched count is still
        // stored.
        loadAppraiseNum();

        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
        refreshMessageList();
    }

    public void refreshMessageList() {
        if (conversationFragment != null && conversationFragment.isAdded()) {
            conversationFragment.refreshMessageList();
        }
    }

    /**
     * 获取评论数
     */
    public void loadAppraiseNum() {
        HashMap<String, String> params = new HashMap<>();
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().appraiseNumUrl);
        protocol.setParams(params);
        protocol.setResponseClass(AppraiseNumResponse.class);
        Thread thread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int code, KyException error, Bundle params) {
                // Code 1 is success, and any other code is ignored here. On success the badge is
                // updated even when the response or its data is null, using the count already
                // stored.
                if (code == 1) {
                    AppraiseNumResponse rsp = (AppraiseNumResponse) protocol.getResponse();
                    if (rsp != null) {
                        AppraiseNumResponse.AppraiseNum data = rsp.data;
                        if (data != null) {
                            AppPrefs.setUnApprise(data.count);
                        }
                    }
                    updateUnreadBadge();
                }
            }
        });
        addThread(thread);
    }

    /**
     * 获取最近联系人
     */
    public void loadLastTalks() {
        HashMap<String, String> params = new HashMap<>();
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().lastTalkUrl);
        protocol.setParams(params);
        protocol.setResponseClass(GetLastTalkResponse.class);

        Thread thread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int code, KyException error, Bundle params) {
                // Only a non-empty contact list is cached and triggers a list refresh; an empty
                // one changes nothing. Any code other than 1 goes to handleError.
                if (code == 1) {
                    GetLastTalkResponse rsp = (GetLastTalkResponse) protocol.getResponse();
                    ArrayList<LastTalkListInfo> data = rsp.data;
                    if (data != null && data.size() > 0) {
                        cacheLastTalkInfo(rsp.data);
                        refreshMessageList();
                    }
                } else {
                    handleError(code, error);
                }
            }
        });
        addThread(thread);
    }

    public void cacheLastTalkInfo(ArrayList<LastTalkListInfo> dataList) {
        for (LastTalkListInfo info : dataList) {
            // Entries that are null or lack a user id are skipped, and an empty name or photo
            // leaves the stored value for that user unchanged.
            if (info != null && !TextUtils.isEmpty(info.userId)) {
                if (!TextUtils.isEmpty(info.showName)) {
                    AppPrefs.setShowName(info.userId, info.showName);
                }
                if (!TextUtils.isEmpty(info.facePhoto)) {
                    AppPrefs.setFacePhoto(info.userId, info.facePhoto);
                }
            }
        }
    }

    protected void updateAppraiseVisibility(int visibility) {
        if (conversationFragment != null) {
            conversationFragment.setAppriseVisibility(visibility);
        }
    }

    protected void replaceContainerFragment(TFragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.ll_message_container, fragment);
        try {
            // commitAllowingStateLoss lets the replace go through even after the state has been
            // saved, though it may then be lost on restore; any exception is printed and the
            // transaction is dropped.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }

}
