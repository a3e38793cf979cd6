/*
 * Shows one college lab. It reads the lab id and owner user id from the launching extras, loads
 * the lab details with a signed request, and fills in the photo, name and description. The chat
 * button opens a one-to-one session with the owner for a logged-in user, or opens the login screen
 * otherwise.
 */
package com.fentavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.protocol.data.CollegeLabDetailResponse;
import com.fentavik.view.ContentView;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.HashMap;

public class CollegeResearchDetailActivity extends SideTransitionBaseActivity {

    /**
     * Sent as the "id" request parameter; it is 0 if the extra is missing.
     */
    private int labId;
    /**
     * Account of the lab's owner, used as the chat peer.
     */
    private String userId;
    private String showName;
    private String facePhotoUrl;

    private CollegeLabDetailResponse.CollegeLabDetailInfo labDetail;

    private CircleImageView facePhotoView;
    private TextView nameView;
    private TextView descView;
    private TextView chatButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without extras the screen finishes at once; otherwise the layout is built with a back
        // button before the views are looked up and the data is loaded.
        if (bundle != null) {
            labId = bundle.getInt("id");
            userId = bundle.getString("userId");
            showName = bundle.getString("showName");
            facePhotoUrl = bundle.getString("facePhoto");
            applyContentView(new ContentView.ContentViewBuilder().hasBackBtn(true).setlayout(R.layout.college_research_detaild_activity).build());
            initViews();
            initData();
        } else {
            finish();
        }
    }

    private void initViews() {
        facePhotoView = findViewById(R.id.iv_college_research_detail_facephoto);
        nameView = findViewById(R.id.tv_college_research_detail_showname);
        descView = findViewById(R.id.tv_college_research_detail_descript);
        chatButton = findViewById(R.id.tv_college_research_detail_chat);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.hasLoginInfo()) {
                    startChat();
                } else {
                    goToLogin();
                }
            }
        });
    }

    /**
     * 发信息
     */
    private void startChat() {
        // With an empty owner id chat does nothing. With the user's own id it shows a message
        // instead of opening a chat with themselves.
        if (TextUtils.isEmpty(userId))
            return;
        if (UserSession.getUserId().equals(userId)) {
            ToastUtils.showToast(this,getResources().getString(R.string.no_talk_myself));
        } else {
            NimUIKit.startP2PSession(this, userId);
        }
    }

    /**
     * 跳转到登录
     */
    private void goToLogin() {
        Intent i = new Intent(this, LoginActivity.class);
        // Started without a result, so this screen does not reload after login.
        startActivity(i);
    }

    /**
     * 实验室信息填充
     */
    private void bindLabInfo() {
        // Only non-empty values are applied, so the layout's defaults stay for missing fields.
        if (!TextUtils.isEmpty(labDetail.facePhoto)) {
            ImageLoader.getInstance().loadFaceImage(labDetail.facePhoto, facePhotoView);
        }
        if (!TextUtils.isEmpty(labDetail.labName)) {
            nameView.setText(labDetail.labName);
        }
        if (!TextUtils.isEmpty(labDetail.labDesc)) {
            descView.setText(labDetail.labDesc);
        }
    }

    private void initData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", "" + labId);
        SignedPostProtocol taskProtocol = new SignedPostProtocol();
        taskProtocol.setParams(map);
        taskProtocol.setUrl(ApiConfig.getInstance().collegeLabDetailUrl);
        taskProtocol.setResponseClass(CollegeLabDetailResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(taskProtocol,
                new TaskUtil.TaskCallback() {

                    @Override
                    public void onComplete(int status, KyException kyException,
                                           Bundle bundle) {
                        closeProgressBar();
                        // Status 1 with data stores and binds it. Any other status goes only to
                        // the shared error handler, because this screen has no empty overlay.
                        if (status == 1) {
                            CollegeLabDetailResponse response = (CollegeLabDetailResponse) taskProtocol
                                    .getResponse();
                            if (null != response) {
                                CollegeLabDetailResponse.CollegeLabDetailInfo info = response.data;
                                if (null != info) {
                                    labDetail = info;
                                    bindLabInfo();
                                }
                            }
                        } else {
                            sendNetException(status, kyException);
                        }
                    }
                });
        // Shows a progress bar while the task runs; the callback closes it on every status.
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }
}
