/*
 * Shows one event's details fetched from the server and lets a logged-in user save, unsave and
 * share it. The event id and a summary object come from the launching intent; loadDetail fetches
 * the details and fillViews copies the non-empty fields into the views. Saving, unsaving and
 * reading the saved state each run as database work on a plain thread, and each ends with a
 * message to handler, which updates collected and the title-bar icon on the main thread.
 * collectRecords holds this user's saved record for the event, so an unsave depends on
 * loadCollectRecords having filled it first.
 */
package com.fentavik.activity.offline;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.entity.CollectRecord;
import app.database.dao.CollectDao;
import com.google.gson.Gson;
import com.velmetia.middleplugin.utils.ShareUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.dialog.ProjectInfoDialog;
import com.fentavik.protocol.data.OfflineDetailResponse;
import com.fentavik.protocol.data.mode.FairAbsInfoNew;
import com.fentavik.protocol.data.mode.OfflineDetailInfo;
import com.fentavik.view.ContentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineDetailActivity extends SideTransitionBaseActivity {
    /**
     * Event id from the intent extra "id"; it is sent to the server as eId and stored as the saved
     * record's typeId, so 42 becomes "42".
     */
    private int eventId;
    private OfflineDetailInfo detailInfo;
    private TextView titleView;
    private TextView timeView;
    private TextView addressView;
    private TextView sponsorView;
    private TextView organizerView;
    private TextView descriptView;
    private TextView targetView;
    private TextView conferenceView;
    private LinearLayout projectLayout;
    private LinearLayout projectItemContainer;
    private ProjectInfoDialog projectDialog;
    /**
     * Whether this user has saved this event; it decides whether the title button saves or
     * unsaves, and which icon that button shows.
     */
    private boolean collected;
    /**
     * Message kinds for handler; they are compile-time constants, which lets them serve as case
     * labels.
     */
    private final int collectMsg = 0;
    private final int listMsg = 1;
    private final int cancelMsg = 2;
    /**
     * Saved records matching this event and user, as last loaded; unsave deletes only the first
     * one.
     */
    private List<CollectRecord> collectRecords = new ArrayList<CollectRecord>();
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case collectMsg:
                    // obj is the Boolean built in saveCollect, and it is true when the insert
                    // returned a positive row id.
                    collected = (Boolean) msg.obj;
                    // On success, the broadcast lets the saved list reload, and the record reload
                    // brings in the inserted row with its id, which cancelCollect needs later.
                    if (collected) {
                        //通知刷新
                        sendRefreshBroadcast();

                        // 重新加载数据
                        loadCollectRecords();
                        ToastUtils.showToast(
                                OfflineDetailActivity.this,
                                OfflineDetailActivity.this
                                        .getString(R.string.tribe_collect_success));
                    } else {
                        // On failure collected is false, so updateCollectIcon keeps the unselected
                        // icon.
                        ToastUtils.showToast(OfflineDetailActivity.this,
                                OfflineDetailActivity.this
                                        .getString(R.string.collect_fail));

                    }
                    updateCollectIcon();

                    break;
                case listMsg:
                    collectRecords.clear();
                    // obj is the query result from loadCollectRecords, and any match counts as
                    // saved: one row sets collected to true, and an empty list sets it to false.
                    List<CollectRecord> mList = (List<CollectRecord>) msg.obj;
                    if (mList.size() > 0) {
                        collected = true;
                    } else {
                        collected = false;
                    }
                    collectRecords.addAll(mList);

                    updateCollectIcon();
                    break;
                case cancelMsg:
                    //通知刷新
                    sendRefreshBroadcast();

                    // collectRecords is left as it is here; a later successful save refills it
                    // through loadCollectRecords.
                    collected = false;

                    updateCollectIcon();
                    ToastUtils.showToast(
                            OfflineDetailActivity.this,
                            OfflineDetailActivity.this
                                    .getString(R.string.tribe_cancel_collect_success));

                    break;
            }
            return false;
        }
    });

    private void goLogin() {
        Intent intent2Login = new Intent(this, LoginActivity.class);
        // Request code 1 is matched in onActivityResult, which reloads the saved state after
        // login.
        startActivityForResult(intent2Login, 1);
    }

    /**
     * Summary object from the intent extra; saveCollect stores it as JSON, so saving does nothing
     * when it is absent.
     */
    private FairAbsInfoNew fairInfo;

    /**
     * Queries, on a worker thread, the saved records of type 9 for the current user and this
     * event, then posts them to handler as listMsg.
     */
    private void loadCollectRecords() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                CollectDao collectDao;
                collectDao = new CollectDao(OfflineDetailActivity.this);
                List<CollectRecord> mList;
                if ("standard".equals("channel")) {
                    mList = collectDao.query(
                            null,
                            "channelId=? and type=? and userId =? and typeId=?",
                            new String[]{
                                    com.ky.syntask.utils.UserSession.getChannelId(), "9",
                                    com.ky.syntask.utils.UserSession.getUserId(), eventId + ""}, null,
                            null, null, null);
                } else {
                    // Arguments follow the placeholder order: type, user id, then the event id as
                    // text.
                    mList = collectDao.query(
                            null,
                            "type=? and userId =? and typeId=?",
                            new String[]{"9", com.ky.syntask.utils.UserSession.getUserId(), eventId + ""}, null,
                            null, null, null);

                }

                Message msg = handler.obtainMessage();
                msg.what = listMsg;
                msg.obj = mList;
                msg.sendToTarget();

            }
        }).start();
    }

    /**
     * Called after every change to collected, so the icon matches the saved state.
     */
    private void updateCollectIcon() {
        if (collected) {
            setRightButton1Image(R.drawable.collection_selected);
        } else {
            setRightButton1Image(R.drawable.collection);
        }
    }

    /**
     * Tells the saved-list screen that saved records changed; that screen's receiver marks itself
     * for a reload on resume.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect");
        intent.setAction("action.refresh.collect.list");
        sendBroadcast(intent);
    }

    private void saveCollect() {
        // Without the summary object nothing is stored and no message is sent, so the icon stays
        // the same and no toast is shown.
        if (fairInfo != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    // The summary is serialized with Gson into content, and type 9 is the same
                    // value that loadCollectRecords filters on.
                    String collectStr = gson.toJson(fairInfo);
                    CollectDao collectDao = new CollectDao(OfflineDetailActivity.this);
                    CollectRecord collect = new CollectRecord();

                    collect.type = 9;
                    collect.channelId = com.ky.syntask.utils.UserSession.getChannelId();
                    collect.userId = com.ky.syntask.utils.UserSession.getUserId();
                    collect.content = collectStr;
                    collect.typeId = eventId + "";
                    long mCollectId = collectDao.insert(collect);

                    Message msg = handler.obtainMessage();
                    msg.what = collectMsg;
                    // A positive row id means the insert succeeded; any other value reports
                    // failure.
                    if (mCollectId > 0) {
                        msg.obj = true;
                    } else {
                        msg.obj = false;
                    }
                    msg.sendToTarget();

                }
            }).start();
        }
    }

    /**
     * Deletes the first loaded saved record for this event on a worker thread, then posts
     * cancelMsg.
     */
    private void cancelCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao collectDao = new CollectDao(OfflineDetailActivity.this);
                // When nothing was loaded, no message is posted, so collected and the icon stay as
                // they were.
                if (collectRecords.size() > 0 && collectRecords != null) {
                    collectDao.delete(collectRecords.get(0).id);

                    Message msg = handler.obtainMessage();
                    msg.what = cancelMsg;
                    msg.sendToTarget();
                }

            }
        }).start();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_offline_detail_title);
        timeView = (TextView) findViewById(R.id.tv_offline_detail_time);
        addressView = (TextView) findViewById(R.id.tv_offline_detail_address);
        sponsorView = (TextView) findViewById(R.id.tv_offline_detail_sponsor);
        organizerView = (TextView) findViewById(R.id.tv_offline_detail_organizer);
        descriptView = (TextView) findViewById(R.id.tv_offline_detail_descript);
        targetView = (TextView) findViewById(R.id.tv_offline_detail_target);
        conferenceView = (TextView) findViewById(R.id.tv_offline_detail_conference);
        projectLayout = (LinearLayout) findViewById(R.id.ll_offline_detail_project);
        // The project section starts hidden and is shown only when the detail has at least one
        // project.
        projectLayout.setVisibility(View.GONE);
        projectItemContainer = (LinearLayout) findViewById(R.id.ll_offline_detail_project_item);
    }

    private void showProjectDialog(OfflineDetailInfo.ProjectInfo projectInfo) {
        // An open dialog is reused; the dismiss listener clears the field, so the next tap builds
        // a dialog for the project tapped.
        if (projectDialog == null) {
            projectDialog = new ProjectInfoDialog(this, projectInfo);
        }
        projectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                projectDialog = null;
            }
        });
        projectDialog.show();

    }

    private void loadDetail() {
        Map<String, String> params = new HashMap<String, String>();
        final com.ky.syntask.protocol.RequestInfo request = new com.ky.syntask.protocol.RequestInfo();

        // The event id is sent as the eId parameter.
        params.put("eId", eventId + "");
        request.setUrl(com.ky.syntask.request.ApiConfig.getInstance().offlineDetailUrl);
        request.setResponseClass(OfflineDetailResponse.class);
        request.setParams(params);

        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.OnTaskListener() {
            @Override
            public void onComplete(int status, KyException result, Bundle resultCode) {
                closeProgressBar();
                // Status 1 is the success case, and other statuses go to sendNetException with the
                // error; a success without data leaves the views unchanged.
                if (status == 1) {
                    OfflineDetailResponse response = (OfflineDetailResponse) request.getResponse();
                    if (response != null && response.data != null) {
                        detailInfo = response.data;
                        fillViews();
                    }
                } else {
                    sendNetException(status, result);
                }
            }
        });
        registerThread((Thread) thread);
        startProgressBarThread(thread);
    }

    /**
     * Each text field is set only when it is non-empty, so missing data leaves the layout's own
     * text in place.
     */
    private void fillViews() {
        if (!TextUtils.isEmpty(detailInfo.eName)) {
            titleView.setText(detailInfo.eName);
        }

        if (!TextUtils.isEmpty(detailInfo.eTime)) {
            timeView.setText(detailInfo.eTime);
        }

        if (detailInfo.ePlace != null) {// address
            // The address is shown only when it is non-empty.
            if (!TextUtils.isEmpty(detailInfo.ePlace)) {
                String address = detailInfo.ePlace;
                addressView.setText(address);
            }
        }

        if (!TextUtils.isEmpty(detailInfo.sponsor)) {
            sponsorView.setText(detailInfo.sponsor);
        }

        if (!TextUtils.isEmpty(detailInfo.organizer)) {
            organizerView.setText(detailInfo.organizer);
        }

        if (!TextUtils.isEmpty(detailInfo.descript)) {
            descriptView.setText(detailInfo.descript);
        }

        if (!TextUtils.isEmpty(detailInfo.target)) {
            targetView.setText(detailInfo.target);
        }

        if (!TextUtils.isEmpty(detailInfo.conference)) {
            conferenceView.setText(detailInfo.conference);
        }

        if (detailInfo.project != null) {
            fillProjectItems();
        }
    }

    private void fillProjectItems() {
        if (detailInfo.project.size() > 0) {
            projectLayout.setVisibility(View.VISIBLE);
            // Each project gets its own inflated row; null entries are skipped and add no row.
            for (int i = 0; i < detailInfo.project.size(); i++) {
                final OfflineDetailInfo.ProjectInfo info = detailInfo.project.get(i);
                View view = LayoutInflater.from(this).inflate(
                        R.layout.offline_detail_project_item, null, false);
                TextView itemTitle = (TextView) view
                        .findViewById(R.id.tv_offline_detail_project_item_title);
                if (info != null) {
                    if (!TextUtils.isEmpty(info.title)) {
                        itemTitle.setText(info.title);
                    }
                    projectItemContainer.addView(view);

                    // info is a new final variable in each iteration, so each row opens the dialog
                    // for its own project.
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showProjectDialog(info);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onRightButton1Click() {
        super.onRightButton1Click();
        // Fast repeated taps are ignored, and a user who is not logged in is sent to login instead
        // of saving.
        if (!com.fentavik.utils.ClickUtil.isFastClick()) {
            if (!com.ky.syntask.utils.UserSession.isLogin()) {
                goLogin();
            } else {
                // 收藏
                if (collected) {
                    cancelCollect();
                } else {
                    saveCollect();
                }
            }
        }
    }

    /**
     * Builds the share text from the loaded detail; until loadDetail succeeds detailInfo is null,
     * and nothing is shared.
     */
    private void share() {
        String mContent = "";
        String mUrl = "";
        String mThumb = "";
        if (detailInfo != null) {
            // Content longer than 100 characters is cut to its first 100 plus "...", so 150
            // characters become 103; a null shareContent is passed on as null.
            if (detailInfo.shareContent != null
                    && detailInfo.shareContent.length() > 100) {
                mContent = detailInfo.shareContent.substring(0, 100) + "...";
            } else {
                mContent = detailInfo.shareContent;
            }
            if (!TextUtils.isEmpty(detailInfo.shareUrl)) {
                mUrl = detailInfo.shareUrl;
            }
            if (!TextUtils.isEmpty(detailInfo.shareImg)) {
                // Collapses a doubled slash before "upload/" in the image address.
                mThumb = detailInfo.shareImg.replace("//upload/", "/upload/");
            }
            ShareUtils.shareWithDefaultCallback(this, detailInfo.shareTitle, mContent, mUrl, mThumb);
        }
    }

    @Override
    protected void onRightButton2Click() {
        super.onRightButton2Click();
        if (!com.fentavik.utils.ClickUtil.isFastClick()) {
            share();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login started by goLogin reloads the saved state, so
        // the icon reflects the newly logged-in user.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // 重新加载数据
                loadCollectRecords();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extras the screen closes before building any views.
        if (extras != null) {
            eventId = extras.getInt("id");
            fairInfo = (FairAbsInfoNew) extras.getSerializable("com.fentavik.object");
        } else {
            finish();
            return;
        }
        ContentView cv = new ContentView.ContentViewBuilder()
                .hasBackBtn(true)
                .setlayout(R.layout.offline_detail_activity)
                .setFirstDrawableId(R.drawable.collection)
                .setSecondDrawableId(R.drawable.share)
                .build();
        this.applyContentView(cv);
        this.initViews();

        this.loadDetail();
        // Saved state is read only for a logged-in user; otherwise the icon keeps the unselected
        // drawable set above.
        if (com.ky.syntask.utils.UserSession.isLogin()) {
            this.loadCollectRecords();
        }
    }
}
