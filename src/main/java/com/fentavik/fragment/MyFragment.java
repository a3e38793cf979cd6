/*
 * Builds the "my" profile tab: it shows the avatar and display name from UserSession and routes
 * clicks on its menu rows to other screens. Most rows check UserSession.hasLoginInfo first and
 * otherwise open LoginActivity for result with request code 0; an OK result refreshes the header,
 * as does every resume. initView binds the views, fixes which rows are shown, fills the header and
 * registers a permission-guarded broadcast receiver, which onDestroy unregisters. On its two
 * actions the receiver hides the live row or shows the action row.
 */
package com.fentavik.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.AboutUsActivity;
import com.fentavik.activity.action.MyActionKindListActivity;
import com.fentavik.activity.baseinfo.BaseInfoActivity;
import com.fentavik.activity.login.ChangePasswordActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.activity.setting.FeedBackActivity;
import com.fentavik.activity.setting.SettingActivity;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private CircleImageView facePhoto;
    private TextView showName;
    private LinearLayout baseInfoLayout;
    private LinearLayout myLiveLayout;
    private LinearLayout myActionLayout;
    private LinearLayout myMessagesLayout;
    private LinearLayout changePasswordLayout;
    private LinearLayout aboutUsLayout;
    private LinearLayout settingLayout;
    private LinearLayout myCollectLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout headerLayout;
    private TextView feedbackText;
    private ImageView settingIcon;
    private LinearLayout myOnlineActionLayout;
    private TextView liveText;

    /**
     * Registered with the activity in initView and unregistered in onDestroy; each registration
     * must be matched by one unregister.
     */
    private MyBroadcastReceiver receiver;

    private TextView redPoint;
    private TextView myMessageRedPointCount;

    /**
     * 初始化控件
     */
    private void initViews() {
        // Each clickable row gets this fragment as its listener; the red point views, live text,
        // header and setting icon are only looked up.
        facePhoto = rootView.findViewById(R.id.iv_my_fragment_facephoto);
        facePhoto.setOnClickListener(this);
        showName = rootView.findViewById(R.id.tv_my_fragment_showname);
        showName.setOnClickListener(this);
        baseInfoLayout = rootView.findViewById(R.id.ll_my_fragment_base_info);
        baseInfoLayout.setOnClickListener(this);
        myLiveLayout = rootView.findViewById(R.id.ll_my_fragment_my_live);
        myLiveLayout.setOnClickListener(this);
        myActionLayout = rootView.findViewById(R.id.ll_my_fragment_my_action);
        myActionLayout.setOnClickListener(this);
        changePasswordLayout = rootView.findViewById(R.id.ll_my_fragment_change_password);
        changePasswordLayout.setOnClickListener(this);
        aboutUsLayout = rootView.findViewById(R.id.ll_my_fragment_about_ours);
        aboutUsLayout.setOnClickListener(this);
        settingLayout = rootView.findViewById(R.id.ll_my_fragment_setting);
        settingLayout.setOnClickListener(this);
        myMessagesLayout = rootView.findViewById(R.id.ll_my_fragment_my_messages);
        myMessagesLayout.setOnClickListener(this);
        redPoint = rootView.findViewById(R.id.tv_my_message_red_point);
        myMessageRedPointCount = rootView.findViewById(R.id.tv_my_message_red_point_count);
        headerLayout = rootView.findViewById(R.id.ll_header_view);
        liveText = (TextView) rootView.findViewById(R.id.tv_live);
        myOnlineActionLayout = rootView.findViewById(R.id.ll_my_fragment_my_online_action);
        myOnlineActionLayout.setOnClickListener(this);
        settingIcon = rootView.findViewById(R.id.iv_setting);
        myCollectLayout = rootView.findViewById(R.id.ll_my_fragment_my_collect);
        myCollectLayout.setOnClickListener(this);
        feedbackLayout = rootView.findViewById(R.id.ll_my_fragment_feedback);
        feedbackLayout.setOnClickListener(this);
        feedbackText = rootView.findViewById(R.id.tv_feedback);
        // The visibility set here is fixed: action, change password, setting, collect and feedback
        // rows shown; online action, messages and live rows hidden. Resource id 0 leaves the
        // setting icon without an image.
        myActionLayout.setVisibility(View.VISIBLE);
        myOnlineActionLayout.setVisibility(View.GONE);
        changePasswordLayout.setVisibility(View.VISIBLE);
        settingLayout.setVisibility(View.VISIBLE);
        settingIcon.setImageResource(0);
        headerLayout.setBackgroundResource(R.drawable.my_fragment_bg);
        showName.setTextColor(getResources().getColor(R.color.theme_color));
        myMessagesLayout.setVisibility(View.GONE);
        myCollectLayout.setVisibility(View.VISIBLE);
        feedbackLayout.setVisibility(View.VISIBLE);
        hideLiveLayout();
    }

    private void onMyLiveClick() {}

    /**
     * 打开指定activity
     */
    private void openActivityByClass(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }

    /**
     * 打开反馈activity
     */
    private void openFeedBack() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), FeedBackActivity.class);
        startActivity(intent);
    }

    /**
     * 打开登录页
     */
    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        // Request code 0 is the one onActivityResult checks to refresh the header after login.
        startActivityForResult(intent, 0);
    }

    private void hideLiveLayout() {
        // The null check covers calls such as hideMyLive that come before initViews has bound the
        // row.
        if (myLiveLayout == null) {
            return;
        }
        myLiveLayout.setVisibility(View.GONE);
    }

    public void hideMyLive() {
        hideLiveLayout();
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_fragment, container, false);
        initViews();
        // refreshUserInfo does its work only now that rootView is set; before that it returns at
        // once.
        refreshUserInfo();
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.my.live");
        filter.addAction("action.refresh.my.action");
        // Only senders holding the named permission can reach this receiver; registration goes
        // through the activity, so getActivity must be non-null here.
        getActivity().registerReceiver(receiver, filter, "com.fentavik.permission.RECEIVE_MSG", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a canceled login, leaves the header as it is.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            refreshUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // For every row except about-us and setting, a logged-out user is sent to login instead of
        // the target; the avatar and name rows do nothing while logged in.
        switch (v.getId()) {
            case R.id.iv_my_fragment_facephoto:
            case R.id.tv_my_fragment_showname:
                if (UserSession.hasLoginInfo()) {
                } else {
                    openLogin();
                }
                break;
            case R.id.ll_my_fragment_base_info:
                if (UserSession.hasLoginInfo()) {
                    openActivityByClass(BaseInfoActivity.class);
                } else {
                    openLogin();
                }
                break;
            case R.id.ll_my_fragment_my_live:
                if (UserSession.hasLoginInfo()) {
                    onMyLiveClick();
                } else {
                    openLogin();
                }
                break;
            case R.id.ll_my_fragment_my_action:
                if (UserSession.hasLoginInfo()) {
                    openActivityByClass(MyActionKindListActivity.class);
                } else {
                    openLogin();
                }
                break;
            case R.id.ll_my_fragment_my_online_action:
                if (UserSession.hasLoginInfo()) {
                    openActivityByClass(MyActionKindListActivity.class);
                } else {
                    openLogin();
                }
                break;
            case R.id.ll_my_fragment_my_collect:
                if (UserSession.hasLoginInfo()) {
                    // The collect screen is opened by an action string rather than a class, so it
                    // resolves through intent filters.
                    startActivity(new Intent("com.fentavik.wuhan.ui.MyCollectActivity"));
                } else {
                    openLogin();
                }
                break;
            case R.id.ll_my_fragment_about_ours:
                openActivityByClass(AboutUsActivity.class);
                break;

            case R.id.ll_my_fragment_change_password:
                if (UserSession.hasLoginInfo()) {
                    openActivityByClass(ChangePasswordActivity.class);
                } else {
                    openLogin();
                }

                break;

            case R.id.ll_my_fragment_setting:
                openActivityByClass(SettingActivity.class);
                break;

            case R.id.iv_setting:
                openActivityByClass(SettingActivity.class);
                break;

            case R.id.ll_my_fragment_my_messages://我的消息

                if (UserSession.hasLoginInfo()) {
                    try {
                        Intent intent = new Intent();
                        // The message screen class is looked up by name at run time; if it cannot
                        // be found, the error is printed and no screen opens.
                        Class<?> cls = Class.forName("com.velmetia.middleplugin.nim.main.activity.MessageActivity");
                        intent.setClass(getActivity(), cls);

                        startActivity(intent);

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    openLogin();
                }
                break;

            case R.id.ll_my_fragment_feedback:
                if (UserSession.hasLoginInfo()) {
                    openFeedBack();
                } else {
                    openLogin();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; the activity must still be attached here.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    public void refreshUserInfo() {
        // Returns early while no view exists, e.g. when called before initView.
        if (rootView == null) {
            return;
        }

        if (UserSession.hasLoginInfo()) {
            // With an empty photo URL the image view keeps whatever it showed before.
            if (!TextUtils.isEmpty(UserSession.getFacePhoto())) {
                ImageLoader.getInstance().loadFaceImage(UserSession.getFacePhoto(), facePhoto);
            }

            if (!TextUtils.isEmpty(UserSession.getShowName())) {
                showName.setText(UserSession.getShowName());
            } else {
                // Without a show name, the user id is displayed instead.
                showName.setText(UserSession.getUserId());
            }
        } else {
            // Logged out: the default face image and the no-login text.
            facePhoto.setImageResource(R.drawable.face_default_img);
            showName.setText(getString(R.string.no_login));
        }
    }

    /**
     * Handles the two actions registered in initView; any other action is ignored.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.refresh.my.live")) {
                // The live row was bound in initViews, before the receiver was registered.
                myLiveLayout.setVisibility(View.GONE);
            } else if (action.equals("action.refresh.my.action")) {
                if (myActionLayout != null) {
                    myActionLayout.setVisibility(View.VISIBLE);
                }
            }

        }

    }
}
