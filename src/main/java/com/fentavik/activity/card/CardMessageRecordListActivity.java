/*
 * Lists exchange-card records in a refreshable RecyclerView backed by CardRecordAdapter. A tapped
 * record, with fast repeat taps dropped, triggers a detail request by card id. The returned
 * isRequestor/state pair decides whether CardDetailActivity or EditCardActivity opens. When either
 * returns RESULT_OK with a nonzero "id", the adapter is given that id as pending and the list
 * redraws. The right-hand title text opens the collection list.
 */
package com.fentavik.activity.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velmetia.middleplugin.task.ExchangeCardResponse;
import com.velmetia.middleplugin.task.mode.ExchangeCardInfo;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.adapter.personal.CardRecordAdapter;
import com.fentavik.utils.ClickUtil;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

import java.util.HashMap;

public class CardMessageRecordListActivity extends SideTransitionBaseActivity {
    private MyRefreshRecyclerView recyclerView;
    private CardRecordAdapter adapter;

    /**
     * Unlike CardDetailActivity's requests, no progress bar is shown. Failures go to
     * sendNetException, and a null response or null data opens nothing.
     */
    private void handleCardSelected(final int cardId, final String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cardId", cardId + "");
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().exchangeCardDetailUrl);
        protocol.setParams(params);
        protocol.setResponseClass(ExchangeCardResponse.class);
        final TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException e, Bundle paras) {
                if (status == 1) {
                    ExchangeCardResponse response = (ExchangeCardResponse) protocol.getResponse();
                    if (response != null) {
                        ExchangeCardInfo info = response.data;
                        if (info != null) {
                            // Every branch also requires a nonzero cardId, so a response with id 0
                            // falls through to the final return. Example: isRequestor 1, state 1
                            // opens the edit screen; isRequestor 0 with state 1 or 2, and
                            // isRequestor 1 with state 2, open the detail screen.
                            if ((info.cardId != 0 && info.isRequestor == 0 && info.state == 1)
                                    || (info.cardId != 0 && info.isRequestor == 0 && info.state == 2)) {
                                openCardDetail(userId, info);
                            } else if ((info.cardId != 0 && info.isRequestor == 1 && info.state == 1)) {
                                openEditCard(userId, info);
                            } else if ((info.cardId != 0 && info.isRequestor == 1 && info.state == 2)) {
                                openCardDetail(userId, info);
                            } else {
                                return;
                            }
                        }
                    }
                } else {
                    sendNetException(status, e);
                }
            }

        });
        // Only registered with the base activity; no progress bar is tied to this task.
        registerThread(taskThread);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CardRecordAdapter(this);
        adapter.setListener(new CardRecordAdapter.CardRecordListener() {
            @Override
            public void onRecordClick(int cardId, String userId) {
                // A tap that ClickUtil judges too close to the previous one is dropped, so one
                // record does not send two detail requests.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                handleCardSelected(cardId, userId);
            }
        });
        adapter.initRecyclerView(recyclerView);
        recyclerView.setRefresh(true);
    }

    private void openCollectList() {
        Intent intent = new Intent();
        intent.setClass(this, CardCollectListActivity.class);
        startActivity(intent);
    }

    /**
     * Uses request code 0, the same as openEditCard, so onActivityResult treats a result from
     * either screen the same way.
     */
    private void openCardDetail(String userId, ExchangeCardInfo info) {
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        intent.putExtra("com.fentavik.object", info);
        intent.setClass(this, CardDetailActivity.class);
        startActivityForResult(intent, 0);
    }

    private void openEditCard(String userId, ExchangeCardInfo info) {
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        intent.putExtra("com.fentavik.object", info);
        intent.setClass(this, EditCardActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The default of 0 doubles as "no id returned," so a result without the
                        // extra changes nothing.
                        int cardId = data.getIntExtra("id", 0);
                        if (cardId != 0) {
                            adapter.setPendingCardId(cardId);
                            // The inner recycler's adapter is notified so every row redraws with
                            // the new pending id.
                            recyclerView.getAnimRFRecyclerView().getAdapter().notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right-hand title text is wired to onRightTextClick below.
        setContentViewWithTitleTextAndRightText("交换名片记录", R.layout.single_recyclerview, "名片夹", false, 0);
        initViews();
    }

    @Override
    protected void onRightTextClick() {
        super.onRightTextClick();
        openCollectList();
    }
}
