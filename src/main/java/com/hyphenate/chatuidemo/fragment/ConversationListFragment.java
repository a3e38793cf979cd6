/*
 * Extends the conversation list with two header rows: an appraise banner and a network error
 * banner. Each resume posts a signed request for the appraise count. On success the count is
 * broadcast and the banner's visibility is refreshed from a stored preference value. Failures go
 * to onException. A static field exposes the last fragment whose views were set up, so other code
 * can call updateAppriseView.
 */
package com.hyphenate.chatuidemo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.fragment.EaseConversationListFragment;
import com.hyphenate.util.NetUtils;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.task.data.AppraiseNumResponse;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;

import java.util.HashMap;

public class ConversationListFragment extends EaseConversationListFragment {

    private TextView errorText;

    private LinearLayout llAppraiseView;

    /**
     * Set in initView and never cleared here, so getInstance returns null until a fragment has
     * built its views, and afterwards returns the most recent one.
     */
    private static ConversationListFragment instance;
    private int unAppriseCount = 0;

    @Override
    protected void initView() {
        super.initView();
        instance = this;
        // 添加 评价view
        LinearLayout appraiseView = (LinearLayout) View.inflate(getActivity(), R.layout.message_list_appraise_view, null);
        // appraiseItemContainer comes from the base class; its visibility is what hideAppraiseItem
        // and showAppraiseItem toggle.
        appraiseItemContainer.addView(appraiseView);

        // 添加 网络 异常的view
        LinearLayout errorView = (LinearLayout) View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
        errorItemContainer.addView(errorView);
        // Kept so onConnectionDisconnected can set the message without another lookup.
        errorText = (TextView) errorView.findViewById(R.id.tv_connect_errormsg);

    }

    public static ConversationListFragment getInstance() {
        return instance;
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // 注册上下文菜单
        registerForContextMenu(conversationListView);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refetched on every resume, so returning to the list refreshes the count and the banner.
        getAppraiseNum();
    }

    public void getAppraiseNum() {
        // Left empty: the signed request sends no fields of its own.
        HashMap<String, String> params = new HashMap<String, String>();
        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(com.ky.syntask.request.ApiConfig.getInstance().appraiseNumUrl);
        protocol.setParams(params);
        protocol.setResponseClass(AppraiseNumResponse.class);
        // The started task is handed to the base class's registerThread.
        registerThread(TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int status, KyException ex, Bundle params) {
                // 成功
                if (status == 1) {
                    // The parsed response is read from the protocol object after the task
                    // completes, not from the callback arguments.
                    AppraiseNumResponse appraiseNumResponse = (AppraiseNumResponse) protocol.getResponse();
                    if (appraiseNumResponse != null && appraiseNumResponse.data != null) {
                        Intent intent = new Intent();
                        intent.setAction("action.refresh.appraise.count");
                        // Receivers listening for this action get the server count under this
                        // extra key.
                        intent.putExtra("com.fentavik.int", appraiseNumResponse.data.count);
                        getActivity().sendBroadcast(intent);
                    }
                    // Runs on success even when the response or its data is null, because
                    // visibility comes from the stored preference, not from the response.
                    updateAppriseView();

                } else {
                    // 处理异常
                    onException(status, ex);

                }
            }

        }));
    }


    @Override
    protected void onConnectionDisconnected() {
        super.onConnectionDisconnected();
        // A disconnect while the device still has a network hides the banner; only without any
        // network is the message shown.
        if (!NetUtils.hasNetwork(getActivity())) {
            errorItemContainer.setVisibility(View.VISIBLE);
            errorText.setText(R.string.the_current_network);
        } else {
            errorItemContainer.setVisibility(View.GONE);
        }
    }

    protected void hideAppraiseItem() {
        appraiseItemContainer.setVisibility(View.GONE);
    }

    protected void showAppraiseItem() {
        appraiseItemContainer.setVisibility(View.VISIBLE);
    }

    public void updateAppriseView() {
        unAppriseCount = com.ky.syntask.utils.AppPrefs.getUnApprise();
        // Only zero hides the banner: a stored value of 0 hides it, while 3, or any other non-zero
        // value including a negative one, shows it.
        if (unAppriseCount == 0) {
            hideAppraiseItem();
        } else {
            showAppraiseItem();
        }
    }
}
