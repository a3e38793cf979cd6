/*
 * Shows an expert's profile, fetched by the user id and expert type from the intent extras, and
 * lets the user share it, add or remove it as a favorite, chat with the expert or open their
 * results list. onCreate reads the extras, binds views and calls initData, whose response fills
 * the text views and sets the favorite flag and collect icon. Collecting and chatting need login;
 * otherwise LoginActivity starts for a result, and a successful return reruns initData. The
 * favorite flag is shared state: collect and cancel responses change it, and finish compares it
 * with the server's isfavorite to decide whether to broadcast a list refresh.
 */
package com.fentavik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.ShareUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.protocol.data.ExpertDetailResponse;
import com.fentavik.protocol.data.mode.ExpertDetailInfor;
import com.fentavik.utils.ClickUtil;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.HashMap;

/**
 * 文件描述：专家库详情
 */
public class ExpertDetailActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    /**
     * Read from the "type" extra and sent as a decimal string in initData's "expertType"
     * parameter.
     */
    private int expertType;
    /**
     * Read from the "id" extra; used as the detail request key, the chat peer and the results-list
     * user id.
     */
    private String expertUserId;

    /**
     * Null until initData succeeds; collect and openResultList return early while it is null,
     * cancel reads its fields without a null check.
     */
    private ExpertDetailInfor expertInfo;

    /**
     * 收藏标识
     */
    private boolean favorite;

    /**
     * -1 means no list position was passed; it comes from the "com.fentavik.int" extra with -1 as
     * default, and finish only broadcasts when it is not -1.
     */
    private int listPosition = -1;

    /**
     * 后退、分享、收藏（外层）
     */
    private ImageView backButton, shareButton, collectButton;

    /**
     * 头像
     */
    private CircleImageView facePhoto;

    /**
     * Tv_showname、Tv_unit、Tv_address、Tv_research_areas、Tv_service_willingness、
     * Tv_specialties、Tv_introduction、Tv_talk、Tv_look_result
     */
    private TextView showNameView, unitView, addressView, researchAreasView, serviceWillingnessView, specialtiesView, introductionView,
            talkView, lookResultView;

    /**
     * 收藏
     */
    private void collectExpert() {
        // Nothing is sent before the detail data has loaded.
        if (expertInfo == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // The id is turned into a string by appending it to ""; "type" marks the favorite as an
        // expert.
        params.put("ID", expertInfo.id + "");
        params.put("type", "expert");

        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(params);
        protocol.setUrl(ApiConfig.getInstance().addFavoriteUserUrl);
        protocol.setResponseClass(BaseResponse.class);

        registerThread(TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException error, Bundle bundle) {
                closeProgressBar();
                if (status == 1) {
                    ToastUtils.showToast(ExpertDetailActivity.this, getString(R.string.tribe_collect_success));
                    // The flag and icon change only after the server reports status 1; on failure
                    // both stay as they were.
                    favorite = true;
                    updateCollectIcon();
                } else {
                    sendNetException(status, error);
                }
            }
        }));
    }

    /**
     * 取消收藏
     */
    private void cancelCollectExpert() {
        // Sends only the ID, with no "type" field as in collectExpert.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ID", expertInfo.id + "");

        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(params);
        protocol.setUrl(ApiConfig.getInstance().deleteFavoriteUserUrl);
        protocol.setResponseClass(BaseResponse.class);

        registerThread(TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException error, Bundle bundle) {
                closeProgressBar();
                if (status == 1) {
                    ToastUtils.showToast(ExpertDetailActivity.this, getString(R.string.tribe_cancel_collect_success));
                    // Clearing the flag here is what finish later compares against
                    // expertInfo.isfavorite.
                    favorite = false;
                    updateCollectIcon();
                } else {
                    sendNetException(status, error);
                }
            }
        }));
    }

    /**
     * 更新收藏icon
     */
    private void updateCollectIcon() {
        // The icon always mirrors favorite, so call this after every change to the flag.
        if (favorite) {
            collectButton.setImageResource(R.drawable.collection_selected);
        } else {
            collectButton.setImageResource(R.drawable.collection);
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        // These views must be bound before initData's response arrives, since fillExpertInfo and
        // updateCollectIcon write to them; onCreate calls bindViews first.
        backButton = (ImageView) findViewById(R.id.iv_back);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        collectButton = (ImageView) findViewById(R.id.iv_collect);
        facePhoto = (CircleImageView) findViewById(R.id.iv_facephoto);
        showNameView = (TextView) findViewById(R.id.tv_showname);
        unitView = (TextView) findViewById(R.id.tv_unit);
        addressView = (TextView) findViewById(R.id.tv_address);
        researchAreasView = (TextView) findViewById(R.id.tv_research_areas);
        serviceWillingnessView = (TextView) findViewById(R.id.tv_service_willingness);
        specialtiesView = (TextView) findViewById(R.id.tv_specialties);
        introductionView = (TextView) findViewById(R.id.tv_introduction);
        talkView = (TextView) findViewById(R.id.tv_talk);
        lookResultView = (TextView) findViewById(R.id.tv_look_result);

        talkView.setOnClickListener(this);
        lookResultView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * 后退
     */
    private void goBack() {
        // Goes through the overridden finish, so the refresh-broadcast check still applies.
        finish();
    }


    /**
     * 初始化数据
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<String, String>();
        SignedPostProtocol protocol = new SignedPostProtocol();

        // Both values come from the launching extras; expertType is sent as a string.
        params.put("expertUserId", expertUserId);
        params.put("expertType", expertType + "");
        protocol.setUrl(ApiConfig.getInstance().expertDetailUrl);
        protocol.setResponseClass(ExpertDetailResponse.class);
        protocol.setParams(params);
        // The loading dialog is dismissed in the callback whatever the status.
        showLoadingDialog();
        registerThread(TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException error, Bundle bundle) {
                dismissLoadingDialog();
                if (status == 1) {
                    ExpertDetailResponse mResponse = (ExpertDetailResponse) protocol.getResponse();
                    if (mResponse != null && mResponse.data != null) {
                        // expertInfo is stored before fillExpertInfo reads it, and favorite is
                        // reset to the server's isfavorite on every successful load, including the
                        // reload after login.
                        expertInfo = mResponse.data;
                        fillExpertInfo();
                        favorite = expertInfo.isfavorite;
                        updateCollectIcon();
                    }
                } else {
                    sendNetException(status, error);
                }
            }
        }));
    }

    /**
     * 查看成果
     */
    private void openResultList() {
        if (expertInfo == null) {
            return;
        }
        Intent intent = new Intent();
        // The results screen uses showName in its title and the user id for its list.
        intent.putExtra("userId", expertUserId);
        intent.putExtra("showName", expertInfo.showName);
        intent.setClass(this, ExpertResultListActivity.class);
        startActivity(intent);
    }

    /**
     * 发出刷新广播
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        // The broadcast carries the list position and is limited to receivers that hold the named
        // permission.
        intent.setAction("action.refresh.collect.list");
        intent.putExtra("com.fentavik.int", listPosition);
        sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");
    }

    /**
     * 分享
     */
    private void shareExpert() {
        if (expertInfo != null) {
            String content = expertInfo.shareContent;
            if (content != null && content.length() > 100) {
                // Example: a 150-character text becomes 100 characters plus "...", 103 in all;
                // shorter or null text passes through unchanged.
                content = expertInfo.shareContent.substring(0, 100) + "...";
            } else {
                content = expertInfo.shareContent;
            }
            String url = "";
            if (!TextUtils.isEmpty(expertInfo.shareUrl)) {
                url = expertInfo.shareUrl;
            }
            String image = "";
            if (!TextUtils.isEmpty(expertInfo.shareImg)) {
                // Same doubled-slash collapse as the company share: "//upload/" becomes
                // "/upload/".
                image = expertInfo.shareImg.replace("//upload/", "/upload/");
            }
            ShareUtils.shareWithDefaultCallback(this, expertInfo.shareTitle, content, url, image);
        }
    }

    /**
     * 发起聊天
     */
    private void startP2PChat() {
        // 启动点对点聊天界面
        NimUIKit.startP2PSession(ExpertDetailActivity.this, expertUserId);
    }

    /**
     * 登录
     */
    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        // Request code 1 is what onActivityResult matches to reload the detail after a successful
        // login.
        startActivityForResult(intent, 1);
    }

    /**
     * 填充Expert信息
     */
    private void fillExpertInfo() {
        if (expertInfo != null) {
            // The face image is requested even when facePhoto is empty; ImageLoader decides what
            // to show.
            ImageLoader.getInstance().loadFaceImage(expertInfo.facePhoto, facePhoto);
            if (!TextUtils.isEmpty(expertInfo.showName)) {
                showNameView.setText(expertInfo.showName);
            } else {
                showNameView.setText("");
            }

            if (!TextUtils.isEmpty(expertInfo.unit)) {
                unitView.setText(expertInfo.unit);
            } else {
                unitView.setText("");
            }

            // The address needs all three parts; example: province and city set but area empty
            // hides the view entirely.
            if (!TextUtils.isEmpty(expertInfo.province) && !TextUtils.isEmpty(expertInfo.city) && !TextUtils.isEmpty(expertInfo.area)) {
                addressView.setText(expertInfo.province + " " + expertInfo.city + " " + expertInfo.area);
                addressView.setVisibility(View.VISIBLE);
            } else {
                addressView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(expertInfo.subject)) {
                researchAreasView.setText(expertInfo.subject);
            } else {
                researchAreasView.setText("");
            }

            if (!TextUtils.isEmpty(expertInfo.serveWill)) {
                serviceWillingnessView.setText(expertInfo.serveWill);
            } else {
                serviceWillingnessView.setText("");
            }

            if (!TextUtils.isEmpty(expertInfo.speciality)) {
                specialtiesView.setText(expertInfo.speciality);
            } else {
                specialtiesView.setText("");
            }

            if (!TextUtils.isEmpty(expertInfo.introduction)) {
                introductionView.setText(expertInfo.introduction);
            } else {
                introductionView.setText("");
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Example: opened from list position 3 with isfavorite true, the user cancels, favorite
        // becomes false, so position 3 is broadcast. Collecting and then cancelling again leaves
        // favorite equal to isfavorite, so nothing is sent.
        if (listPosition != -1 && expertInfo != null && favorite != expertInfo.isfavorite) {
            sendRefreshBroadcast();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login triggers the reload; a cancelled login leaves the screen as it
        // was.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        // The double-tap guard covers every button on this screen, including back.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                // 后退
                goBack();
                break;
            case R.id.iv_share:
                //分享
                shareExpert();
                break;
            case R.id.iv_collect:
                //收藏
                if (UserSession.hasLoginInfo()) {
                    // The current flag chooses the request: a favorite is removed, anything else
                    // is added.
                    if (favorite) {
                        cancelCollectExpert();
                    } else {
                        collectExpert();
                    }
                } else {
                    openLogin();
                }
                break;
            case R.id.tv_talk:
                //发起聊天
                if (UserSession.hasLoginInfo()) {
                    startP2PChat();
                } else {
                    openLogin();
                }
                break;
            case R.id.tv_look_result:
                //查看成果
                openResultList();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            expertType = bundle.getInt("type");
            expertUserId = bundle.getString("id");
            // Defaults to -1 when the extra is absent, which turns off the refresh broadcast in
            // finish.
            listPosition = bundle.getInt("com.fentavik.int", -1);
            setContentView(R.layout.expert_detail_activity);
            bindViews();
            initData();
        } else {
            // With no extras no layout is set; listPosition stays -1, so finish sends no
            // broadcast.
            finish();
        }
    }
}
