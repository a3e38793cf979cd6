/*
 * Shows the detail page for one expert. It reads the type, the id and a serialized expert summary
 * from the intent extras, fetches the full record with a signed POST request, and fills the views
 * with it. Whether the expert is collected is kept in a local CollectRecord table. Background
 * threads query, insert or delete rows and post the results to messageHandler, which updates
 * isCollected, the icon and the refresh broadcasts on the main thread. Collecting and chatting
 * need a login; without one, LoginActivity is started for result, and on success the collect state
 * is loaded.
 */
package com.fentavik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.velmetia.middleplugin.utils.ShareUtils;
import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.protocol.data.TalentExpertDetailResponse;
import com.fentavik.protocol.data.mode.ResExpertInfo;
import com.fentavik.protocol.data.mode.SubjectInfo;
import com.fentavik.protocol.data.mode.TalentExpertDetailInfo;
import com.fentavik.utils.ClickUtil;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.database.base.BaseDao;
import app.database.entity.CollectRecord;
import app.database.dao.CollectDao;

public class TalentExpertDetailActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    /**
     * Sent to the server as a decimal string and copied into expertInfo before that object is
     * saved as a collect record.
     */
    private int expertType;
    private String expertId;
    private ImageView headBgView;
    private com.ky.keyiimageview.CircleImageView faceView;
    private TextView showNameView;

    private TextView talentTypeView;
    private TextView provinceView;
    private TextView cityView;
    private TextView unitView;
    private TextView postView;
    private TextView fieldView;
    private TextView educationView;
    private TextView degreeView;
    private LinearLayout subjectLayout;
    private TextView experienceView;
    private TextView achievementView;
    private TextView introductionView;

    private ImageView collectButton;
    /**
     * Stays null until the detail request succeeds, so share() does nothing before then.
     */
    private TalentExpertDetailInfo detailInfo;

    /**
     * Drives the collect icon and decides whether a tap on it inserts or deletes a record; it is
     * written only inside messageHandler.
     */
    private boolean isCollected;

    /**
     * Keeps the local collect state from being queried more than once. initData sets it when it
     * starts a query and clears it when the user is logged out, so a later login in
     * onActivityResult can still trigger the query.
     */
    private boolean collectChecked;
    private final int MSG_COLLECT = 0;
    private final int MSG_LOAD_COLLECTS = 1;
    private final int MSG_UNCOLLECT = 2;

    /**
     * Serialized summary passed in by the caller; its JSON becomes the stored record content, and
     * without it addCollect stores nothing.
     */
    private ResExpertInfo expertInfo;
    /**
     * Holds the rows found by the last query; removeCollect deletes the id of the first one, so it
     * must be loaded before an uncollect.
     */
    private List<CollectRecord> collectRecords = new ArrayList<CollectRecord>();
    private boolean fromOther = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no expert id to request, so the screen closes at once.
        if (bundle == null) {
            finish();
            return;
        }
        expertType = bundle.getInt("type");
        expertId = bundle.getString("id");
        expertInfo = (ResExpertInfo) bundle.getSerializable("com.fentavik.content");
        fromOther = bundle.getBoolean("from", false);
        setContentView(R.layout.talent_expert_detail_activity);
        // Views must be bound before initData, because its callback writes into them.
        bindViews();
        initData();
    }

    private void bindViews() {
        headBgView = findViewById(R.id.iv_head_bg);
        faceView = findViewById(R.id.iv_facephoto);
        showNameView = findViewById(R.id.tv_showname);

        talentTypeView = findViewById(R.id.tv_talentType);
        provinceView = findViewById(R.id.tv_province);
        cityView = findViewById(R.id.tv_city);
        unitView = findViewById(R.id.tv_unit);
        postView = findViewById(R.id.tv_post);
        fieldView = findViewById(R.id.tv_field);
        educationView = findViewById(R.id.tv_education);
        degreeView = findViewById(R.id.tv_degree);
        subjectLayout = findViewById(R.id.ll_subject_item);
        experienceView = findViewById(R.id.tv_experience);
        achievementView = findViewById(R.id.tv_achievement);
        introductionView = findViewById(R.id.tv_introduction);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        collectButton = findViewById(R.id.iv_collect);
        collectButton.setOnClickListener(this);
        findViewById(R.id.ll_talk).setOnClickListener(this);
    }

    private void initData() {
        HashMap<String, String> params = new HashMap<String, String>();
        SignedPostProtocol protocol = new SignedPostProtocol();
        params.put("expertUserId", expertId);
        // The int is sent as its decimal text, for example 3 becomes "3".
        params.put("expertType", "" + expertType);
        protocol.setUrl(ApiConfig.getInstance().talentExpertDetailUrl);
        protocol.setResponseClass(TalentExpertDetailResponse.class);
        protocol.setParams(params);
        // The dialog is closed at the top of the callback for both success and failure.
        showLoadingDialog();
        registerThread(TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException e, Bundle bundle) {
                dismissLoadingDialog();
                // 1 is the success code here; any other code goes to sendNetException with the
                // exception.
                if (status == 1) {
                    TalentExpertDetailResponse response = (TalentExpertDetailResponse) protocol.getResponse();
                    if (response != null) {
                        if (response.data != null) {
                            detailInfo = response.data;
                            bindData();
                            // The local collect state is read only after the detail has loaded and
                            // only for a logged-in user; a logged-out user gets the flag cleared
                            // so that a later login can load it.
                            if (UserSession.hasLoginInfo() && !collectChecked) {
                                loadCollectState();
                                collectChecked = true;
                            } else {
                                collectChecked = false;
                            }
                        }
                    }
                } else {
                    sendNetException(status, e);
                }
            }
        }));
    }

    private void bindData() {
        if (!TextUtils.isEmpty(detailInfo.facePhoto)) {
            ImageLoader.getInstance().loadFaceImage(detailInfo.facePhoto, faceView);
        } else {
            faceView.setImageResource(R.drawable.face_default_img);
        }
        if (!TextUtils.isEmpty(detailInfo.showName)) {
            showNameView.setText(detailInfo.showName);
        } else {
            showNameView.setText(detailInfo.expertUserId);
        }
        // The honor row is hidden when the list is null or empty, or when it holds a single entry
        // with an empty name. Several entries that all have empty names still show the row, with
        // empty text.
        if (detailInfo.TalentType != null && detailInfo.TalentType.size() > 0
                && !(detailInfo.TalentType.size() == 1 && TextUtils.isEmpty(detailInfo.TalentType.get(0).name))) {
            findViewById(R.id.ll_honor).setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            String personTitle = "";
            // Joins the non-empty names with " | ", rebuilding personTitle each time. For names
            // ["A", "", "B"], the title becomes "A", stays "A", then becomes "A | B".
            for (int i = 0; i < detailInfo.TalentType.size(); i++) {
                if (!TextUtils.isEmpty(detailInfo.TalentType.get(i).name)) {
                    if (!TextUtils.isEmpty(personTitle)) {
                        stringBuilder.append(personTitle).append(" | ")
                                .append(detailInfo.TalentType.get(i).name);
                    } else {
                        stringBuilder.append(detailInfo.TalentType.get(i).name);
                    }
                    personTitle = stringBuilder.toString();
                    stringBuilder.delete(0, stringBuilder.length());
                }
            }
            talentTypeView.setText(personTitle);
        } else {
            findViewById(R.id.ll_honor).setVisibility(View.GONE);
        }

        // Empty fields are set to "" rather than skipped, so no text from an earlier binding stays
        // on screen.
        if (!TextUtils.isEmpty(detailInfo.province)) {
            provinceView.setText(detailInfo.province);
        } else {
            provinceView.setText("");
        }
        if (!TextUtils.isEmpty(detailInfo.city)) {
            cityView.setText(detailInfo.city);
        } else {
            cityView.setText("");
        }
        if (!TextUtils.isEmpty(detailInfo.unit)) {
            // Adds a colored label in front of the unit; Html.fromHtml parses the whole string, so
            // any markup in unit is rendered as well.
            String html = "<font color=\"#2690de\">任职</font>" + detailInfo.unit;
            unitView.setText(Html.fromHtml(html));
        } else {
            unitView.setText("");
        }
        if (!TextUtils.isEmpty(detailInfo.position)) {
            postView.setText(detailInfo.position);
        } else {
            postView.setText("");
        }
        if (!TextUtils.isEmpty(detailInfo.subject)) {
            String html = "<font color=\"#2690de\">从事</font>" + detailInfo.subject;
            fieldView.setText(Html.fromHtml(html));
        } else {
            fieldView.setText("");
        }
        if (!TextUtils.isEmpty(detailInfo.education)) {
            educationView.setText(detailInfo.education);
        } else {
            educationView.setText("");
        }

        if (!TextUtils.isEmpty(detailInfo.degree)) {
            degreeView.setText(detailInfo.degree);
        } else {
            degreeView.setText("");
        }
        // The subject section is shown only when at least one entry exists; fillSubjects assumes
        // xueke is non-null.
        if (detailInfo.xueke != null && detailInfo.xueke.size() > 0) {
            findViewById(R.id.ll_subject).setVisibility(View.VISIBLE);
            fillSubjects();
        } else {
            findViewById(R.id.ll_subject).setVisibility(View.GONE);
        }
        // These long text fields are rendered as HTML, and their whole section is hidden when the
        // field is empty.
        if (!TextUtils.isEmpty(detailInfo.techangjingli)) {
            findViewById(R.id.ll_experience).setVisibility(View.VISIBLE);
            experienceView.setText(Html.fromHtml(detailInfo.techangjingli));
        } else {
            findViewById(R.id.ll_experience).setVisibility(View.GONE);
            experienceView.setText("");
        }
        if (!TextUtils.isEmpty(detailInfo.achievement)) {
            findViewById(R.id.ll_achievement).setVisibility(View.VISIBLE);
            achievementView.setText(Html.fromHtml(detailInfo.achievement));
        } else {
            findViewById(R.id.ll_achievement).setVisibility(View.GONE);
            achievementView.setText("");
        }
        if (!TextUtils.isEmpty(detailInfo.introduction)) {
            introductionView.setText(Html.fromHtml(detailInfo.introduction));
        } else {
            introductionView.setText("");
        }
    }

    private void fillSubjects() {
        // Clearing first keeps repeated bindings from adding duplicate rows.
        subjectLayout.removeAllViews();
        for (int i = 0; i < detailInfo.xueke.size(); i++) {
            SubjectInfo subjectInfo = detailInfo.xueke.get(i);
            View itemView = LayoutInflater.from(this).inflate(R.layout.subject_list_item_layout, null);
            TextView textView = itemView.findViewById(R.id.tv_content);
            // A null entry adds no row. The parts are joined with "——", so name "X", type1 "Y" and
            // an empty type2 give "X——Y——".
            if (subjectInfo != null) {
                StringBuffer sb = new StringBuffer();
                if (!TextUtils.isEmpty(subjectInfo.name)) {
                    sb.append(subjectInfo.name).append("——");
                }
                if (!TextUtils.isEmpty(subjectInfo.type1)) {
                    sb.append(subjectInfo.type1).append("——");
                }
                if (!TextUtils.isEmpty(subjectInfo.type2)) {
                    sb.append(subjectInfo.type2);
                }
                textView.setText(sb.toString());
                subjectLayout.addView(itemView);
            }
        }
    }

    private void goBack() {
        finish();
    }

    /**
     * Built as a field while the activity is created, so it runs on the main thread's looper, and
     * that is where the worker threads' results touch the views.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_COLLECT:
                    // On success the state is queried again so that collectRecords holds the new
                    // row and its id, which a later removeCollect needs.
                    isCollected = (Boolean) message.obj;
                    if (isCollected) {
                        sendCollectChangedBroadcast();
                        sendCollectListBroadcast();
                        loadCollectState();
                        ToastUtils.showToast(TalentExpertDetailActivity.this,
                                getString(R.string.tribe_collect_success));
                    } else {
                        ToastUtils.showToast(TalentExpertDetailActivity.this,
                                getString(R.string.collect_fail));
                    }
                    updateCollectIcon();
                    break;
                case MSG_LOAD_COLLECTS:
                    // The query result replaces the cached rows, and any non-empty result marks
                    // the expert as collected.
                    collectRecords.clear();
                    List<CollectRecord> collectRecordList = (List<CollectRecord>) message.obj;
                    if (collectRecordList.size() > 0) {
                        isCollected = true;
                    } else {
                        isCollected = false;
                    }
                    collectRecords.addAll(collectRecordList);
                    updateCollectIcon();
                    break;
                case MSG_UNCOLLECT:
                    // Both broadcasts tell other screens to refresh their collect data.
                    sendCollectChangedBroadcast();
                    sendCollectListBroadcast();
                    isCollected = false;
                    updateCollectIcon();
                    ToastUtils.showToast(TalentExpertDetailActivity.this,
                            getString(R.string.tribe_cancel_collect_success));
                default:
                    break;
            }
            return false;
        }
    });

    private void updateCollectIcon() {
        if (isCollected) {
            collectButton.setImageResource(R.drawable.collection_selected);
        } else {
            collectButton.setImageResource(R.drawable.collection);
        }
    }

    private void addCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                String content = "";
                // Returning here posts no message, so the user sees no toast and the icon does not
                // change.
                if (expertInfo == null) {
                    return;
                }
                expertInfo.expertType = expertType;
                content = gson.toJson(expertInfo);

                BaseDao<CollectRecord> dao = new CollectDao(TalentExpertDetailActivity.this);
                CollectRecord collectRecord = new CollectRecord();
                // The type value 11 and the expert id as typeId must match the filter in
                // loadCollectState, or the saved row will not be found.
                collectRecord.type = 11;
                collectRecord.channelId = UserSession.getChannelId();
                collectRecord.userId = UserSession.getUserId();
                collectRecord.content = content;
                collectRecord.typeId = "" + expertId;
                long rst = dao.insert(collectRecord);

                Message message = messageHandler.obtainMessage();
                message.what = MSG_COLLECT;
                // The insert result is a row id, so only a positive value counts as success; zero
                // or negative goes to the failure toast.
                message.obj = (rst > 0);
                message.sendToTarget();
            }
        }).start();
    }

    private void removeCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseDao<CollectRecord> dao = new CollectDao(TalentExpertDetailActivity.this);
                // Only the first cached record is deleted. If none is cached, no message is posted
                // and the icon stays as it is.
                if (collectRecords.size() > 0 && collectRecords != null) {
                    dao.delete(collectRecords.get(0).id);
                    Message message = messageHandler.obtainMessage();
                    message.what = MSG_UNCOLLECT;
                    message.sendToTarget();
                }
            }
        }).start();
    }

    private void loadCollectState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseDao<CollectRecord> dao = new CollectDao(TalentExpertDetailActivity.this);
                // Matches on type, the current user and the expert id, with no channel filter, so
                // records from any channel count.
                List<CollectRecord> list = dao.query(null, "type=? and userId =? and typeId=?",
                        new String[]{"11", UserSession.getUserId(), "" + expertId},
                        null, null, null, null);

                Message message = messageHandler.obtainMessage();
                message.what = MSG_LOAD_COLLECTS;
                message.obj = list;
                message.sendToTarget();
            }
        }).start();
    }

    private void sendCollectChangedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect");
        sendBroadcast(intent);
    }

    private void sendCollectListBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect.list");
        // Only receivers that hold this permission get the list-refresh broadcast.
        sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");
    }

    private void share() {
        if (detailInfo != null) {
            String shareContent = detailInfo.shareContent;
            // Text longer than 100 characters is cut to its first 100 and gets "..." added; a
            // 150-character text becomes 103 characters.
            if (shareContent != null && shareContent.length() > 100) {
                shareContent = shareContent.substring(0, 100);
                shareContent += "...";
            }
            String url = "";
            if (!TextUtils.isEmpty(detailInfo.shareUrl)) {
                url = detailInfo.shareUrl;
            }
            String shareImg = "";
            if (!TextUtils.isEmpty(detailInfo.shareImg)) {
                shareImg = detailInfo.shareImg;
                // Turns a doubled slash before "upload/" into a single one inside the image URL.
                shareImg = shareImg.replace("//upload/", "/upload/");
            }
            ShareUtils.shareWithDefaultCallback(this, detailInfo.shareTitle, shareContent, url, shareImg);
        }
    }

    /**
     * 开始聊天
     */
    private void startChat() {
        // With no expert id there is no account to open a chat with.
        if (TextUtils.isEmpty(expertId)) {
            return;
        }
        // Opens a one-to-one chat session that uses the expert id as the peer account.
        NimUIKit.startP2PSession(this, expertId);
    }

    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int i, int resultCode, Intent data) {
        super.onActivityResult(i, resultCode, data);
        // Only a successful return from the login screen loads the collect state, and only when it
        // has not been loaded yet.
        if (resultCode == RESULT_OK && i == 1) {
            if (Activity.RESULT_OK == resultCode && !collectChecked) {
                loadCollectState();
                collectChecked = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped, which keeps a double tap from starting two insert or
        // delete threads.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.iv_collect:
                // The current isCollected value decides whether a tap adds a record or removes
                // one; a logged-out user is sent to login instead.
                if (UserSession.hasLoginInfo()) {
                    if (isCollected) {
                        removeCollect();
                    } else {
                        addCollect();
                    }
                } else {
                    gotoLogin();
                }
                break;
            case R.id.ll_talk:
                if (UserSession.hasLoginInfo()) {
                    startChat();
                } else {
                    gotoLogin();
                }
                break;
            default:
                break;
        }
    }
}
