/*
 * Shows one video docking session in one of two modes: a preview built from a MultiVideo object
 * passed in the intent, which makes no network call, or a live view loaded from the server by id.
 * In live mode, loadDetail runs on every onResume and stores the response in the shared detail
 * field, and bindDetail then renders it. The ownership, sign-up state, audit state and fair status
 * in detail decide what the join button and the collect button do when tapped. Each server call is
 * a signed POST run on a task thread; its callback closes the progress bar and updates detail and
 * the views.
 */
package com.velmetia.multivideo.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavik.activity.SideTransitionBaseActivity;
import com.velmetia.middleplugin.utils.ShareUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.velmetia.middleplugin.view.TitleBarConfig;
import com.velmetia.multivideo.R;
import com.fentavik.callback.ResultCallback;
import com.fentavik.dialog.PromptDialog;
import com.velmetia.multivideo.dialog.SignUpDialog;
import com.fentavik.utils.DisplayUtils;
import com.velmetia.multivideo.entity.MultiVideo;
import com.velmetia.multivideo.task.data.MultiVideoDetailResponse;
import com.velmetia.multivideo.task.data.mode.MultiVideoDetail;
import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.netease.nim.avchatkit.common.log.LogUtil;

import java.util.HashMap;

/**
 * 视频详情界面
 */
public class MultiVideoDetailActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    /**
     * Used only as the log tag for the dockId trace in onCreate.
     */
    private String tag = MultiVideoDetailActivity.class.getSimpleName();

    private int dockId;// 视频id
    private MultiVideo video;
    /**
     * Last successful server response. It stays null in preview mode and until the first load
     * succeeds, so most click paths return early when it is null.
     */
    private MultiVideoDetail detail = null;
    private SignUpDialog reservationPopup;
    private PromptDialog confirmDialog;

    /**
     * Stays -1 when the screen was not opened from a list row. finish() reports this position back
     * only when the session ended up not collected, and collectVideo broadcasts a refresh only
     * when it is -1.
     */
    private int listPosition = -1;// 从列表传值，如果取消了收藏，就要返回并刷新这行数据

    private CircleImageView faceImage;
    private TextView nameText, creatorText, contentText, dockTitleText, timeText, typeText, joinNumberText, contactIntroText, joinContactText, collectText;
    private ImageView videoImage, statusImage;
    private LinearLayout llCollect;
    private TextView failReasonText, resubmitText, stateDescText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to -1 when the extra is absent; onCreate finishes at once if the object extra
        // is also missing.
        this.dockId = getIntent().getIntExtra("com.fentavik.int", -1);
        LogUtil.e(tag, "dockId = " + dockId);
        listPosition = getIntent().getIntExtra("position", -1);
        video = (MultiVideo) getIntent().getSerializableExtra("com.fentavik.object");
        if (dockId == -1 && video == null) {
            finish();
            return;
        }
        // With no object, only the empty layout is set up here; the data arrives from loadDetail,
        // which onResume starts.
        if (video == null) {
            setTitleBarConfig(new TitleBarConfig.Builder()
                    .setBackVisible(true)
                    .setTitle(getString(R.string.contact_detail))
                    .setLayoutRes(R.layout.multi_video_detail_layout)
                    .build());
            bindViews();
        } else {
            // Preview mode: the local object is bound immediately, and onResume skips loadDetail
            // because video is non-null.
            setContentViewWithTitleBar(R.string.contact_detail, R.layout.multi_video_detail_layout, false, 0);
            bindViews();
            bindLocalInfo();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent; dockId, position and the object were read in onCreate
        // and keep their values.
        setIntent(intent);
    }

    /**
     * Posts dockId to the detail endpoint. errorCode 1 is the success path: detail is replaced and
     * rebound only when both the response and its data are non-null, otherwise the screen keeps
     * what it showed. Any other code goes to sendNetException.
     */
    private void loadDetail() {
        // 加载数据
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dockId", String.valueOf(dockId));
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().dockDetailUrl);
        protocol.setParams(params);
        protocol.setResponseClass(MultiVideoDetailResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int errorCode, KyException e, Bundle data) {
                closeProgressBar();
                if (errorCode == 1) {
                    MultiVideoDetailResponse response = (MultiVideoDetailResponse) protocol.getResponse();
                    if (response == null) {
                        return;
                    }
                    MultiVideoDetail data2 = response.data;
                    if (data2 == null) {
                        return;
                    }
                    detail = data2;
                    bindDetail();
                } else {
                    sendNetException(errorCode, e);
                }
            }
        });
        // The progress bar follows the task thread, and the thread is registered with the base
        // activity.
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    private void bindViews() {
        faceImage = (CircleImageView) findViewById(R.id.cv_face_photo);
        nameText = (TextView) findViewById(R.id.tv_name);
        creatorText = (TextView) findViewById(R.id.tv_creator);
        contentText = (TextView) findViewById(R.id.tv_content);
        llCollect = (LinearLayout) findViewById(R.id.ll_collect);

        dockTitleText = (TextView) findViewById(R.id.tv_dock_title);
        timeText = (TextView) findViewById(R.id.tv_time);
        typeText = (TextView) findViewById(R.id.tv_type);
        joinNumberText = (TextView) findViewById(R.id.tv_join_number);
        contactIntroText = (TextView) findViewById(R.id.tv_contact_intro);
        joinContactText = (TextView) findViewById(R.id.tv_join_contact);
        collectText = (TextView) findViewById(R.id.tv_collect);

        videoImage = (ImageView) findViewById(R.id.iv_multi_video_img);
        // Full screen width minus 20dp, at a 16:9 ratio. Example: a 1080px screen at density 3
        // gives 1080 - 60 = 1020px wide and 1020 * 9 / 16 = 573px high, since integer division
        // drops the .75.
        int width = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 20.0F);
        ViewGroup.LayoutParams layoutParams = videoImage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = layoutParams.width * 9 / 16;
        videoImage.setLayoutParams(layoutParams);
        statusImage = (ImageView) findViewById(R.id.iv_multi_video_status);
        // The three clickable views all report to onClick, which dispatches on their ids.
        joinContactText.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        failReasonText = (TextView) findViewById(R.id.tv_fail_reason);
        resubmitText = (TextView) findViewById(R.id.tv_resubmit);
        resubmitText.setOnClickListener(this);
        stateDescText = (TextView) findViewById(R.id.tv_state_dec);
    }

    private void sendRefreshBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Only receivers that hold this permission get the broadcast.
        sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");
    }

    /**
     * The popup is built once and reused on later taps. Its form result goes to submitReservation
     * with signType 0, meaning the user's filled-in details are sent.
     */
    private void showReservationPopup() {
        if (reservationPopup == null) {
            reservationPopup = new SignUpDialog(this);
            reservationPopup.setListener(new SignUpDialog.OnSignUpListener() {
                @Override
                public void onSignUp(Bundle result) {
                    submitReservation(result, 0);
                }
            });
        }
        reservationPopup.setFocusable(true);
        reservationPopup.showAtLocation(joinContactText, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * type 1 opens fair registration for detail.exhId; type 2 submits a reservation without a form
     * (signType 1). The listener is set again on every call, so it always uses the type of the
     * latest call.
     */
    private void showConfirmDialog(final int type, String text) {
        if (confirmDialog == null) {
            confirmDialog = new PromptDialog(this);
        }
        confirmDialog.setContent(text);
        confirmDialog.setLeftText(getResources().getString(R.string.common_cancel));
        confirmDialog.setRightText(getResources().getString(R.string.common_confirm));
        confirmDialog.setRightTextColor(getResources().getColor(R.color.theme_color));
        confirmDialog.setListener(new ResultCallback() {
            @Override
            public void onResult(Bundle data) {
                if (type == 1) {
                    gotoRegistrationAction(detail.exhId);
                } else if (type == 2) {
                    submitReservation(null, 1);
                }
            }

            @Override
            public void cancel() {

            }
        });
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field makes the next showConfirmDialog build a fresh dialog.
                confirmDialog = null;
            }
        });
        confirmDialog.show();
    }

    /**
     * Opens the phone-binding screen by class name inside this package, passing type 3. Any
     * exception from starting it is printed and swallowed.
     */
    private void gotoBindMobile() {
        try {
            Intent intent = new Intent();
            intent.putExtra("type", 3);
            intent.setComponent(new ComponentName(getPackageName(), "com.fentavik.activity.login.BindMobileActivity"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the favourite: it sends collectType "0" when the session is already collected and
     * "1" otherwise. The button is disabled while the request runs.
     */
    private void collectVideo() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.net_no_work);
            return;
        }
        if (detail == null) {
            return;
        }
        collectText.setEnabled(false);
        String collectType = detail.isCollected ? "0" : "1";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dockId", String.valueOf(dockId));
        params.put("collectType", collectType);
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().collectUrl);
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int errorCode, KyException e, Bundle data) {
                closeProgressBar();
                if (errorCode == 1) {
                    // The local flag flips only after the server confirms, and the icon and toast
                    // then follow the new value.
                    detail.isCollected = !detail.isCollected;
                    collectText.setEnabled(true);
                    Drawable drawable = detail.isCollected ? getResources().getDrawable(R.drawable.multi_video_collection_selected)
                            : getResources().getDrawable(R.drawable.multi_video_collection);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    collectText.setCompoundDrawables(drawable, null, null, null);
                    ToastUtils.showToast(getBaseContext(), detail.isCollected ? R.string.collect_success : R.string.cancel_collect_success);
                    if (listPosition == -1) { // 不是从列表进入，发广播刷新收藏列表
                        sendRefreshBroadcast("action.key.refresh.collect.video");
                    }
                } else {
                    sendNetException(errorCode, e);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * Copies the editable fields into a MultiVideoInfo for the edit screen. Request code 1 makes
     * onActivityResult reload the detail and broadcast a list refresh when the result is OK.
     */
    private void gotoResubmit() {
        MultiVideoInfo multiVideoInfo = new MultiVideoInfo();
        multiVideoInfo.dockBeginTime = detail.dockBeginTime;
        multiVideoInfo.dockContent = detail.dockContent;
        multiVideoInfo.dockType = detail.dockType;
        multiVideoInfo.dockTypeDesc = detail.dockTypeDesc;
        multiVideoInfo.dockId = detail.dockId;
        multiVideoInfo.dockImg = detail.dockImg;
        multiVideoInfo.dockTitle = detail.dockTitle;
        multiVideoInfo.dockEndTime = detail.dockEndTime;
        Intent intent = new Intent();
        intent.setClass(this, CreateMultiVideoActivity.class);
        intent.putExtra("com.fentavik.object", multiVideoInfo);
        startActivityForResult(intent, 1);
    }

    /**
     * Checks run in this order: login, network, loaded detail. Then owners and users who have
     * already signed up go to the reservation list, and everyone else goes through the sign-up
     * flow below.
     */
    private void onJoinContactClick() {
        if (!UserSession.hasLoginInfo()) {
            gotoLogin();
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.net_no_work);
            return;
        }

        if (detail == null) {
            return;
        }

        if (detail.userId.equals(UserSession.getUserId()) || detail.isSign) { // 查看预约
            // The flag tells ReservationsActivity whether the current user created this session.
            gotoReservations(detail.userId.equals(UserSession.getUserId()));
        } else {
            // dockState 3 stops here silently for users who have not signed up; bindDetail shows
            // the contact_complete label with a gray background for this case.
            if (detail.dockState == 3) {
                return;
            }
            if (TextUtils.isEmpty(UserSession.getMobile())) {
                gotoBindMobile();
                return;
            }
            // Without an exhibition id there is no fair to register for, so the sign-up form opens
            // directly.
            if (TextUtils.isEmpty(detail.exhId)) {
                showReservationPopup();
                return;
            }
            // When isSignExh is -1, eStatus 1 to 3 first offer fair registration, while eStatus 4
            // falls back to the form. Any other isSignExh value gets a one-tap reservation
            // confirmation. eStatus values outside 1 to 4 do nothing.
            switch (detail.eStatus) {
                case 1:
                case 2:
                case 3:
                    if (detail.isSignExh == -1) {
                        showConfirmDialog(1, "报名该场视频对接，需先报名在线展会");
                    } else {
                        showConfirmDialog(2, "是否报名该视频对接");
                    }
                    break;
                case 4:
                    if (detail.isSignExh == -1) {
                        showReservationPopup();
                    } else {
                        showConfirmDialog(2, "是否报名该视频对接");
                    }
                    break;
            }
        }
    }

    /**
     * Request code 0: a successful login refreshes the collect button in onActivityResult, because
     * the owner check depends on the logged-in user.
     */
    private void gotoLogin() {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this.getPackageName(), "com.fentavik.activity.login.LoginActivity"));
            this.startActivityForResult(intent, 0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoRegistrationAction(String fairId) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this.getPackageName(), "com.fentavik.activity.action.RegistrationActionActivity"));
            intent.putExtra("com.fentavik.fairId", fairId);
            this.startActivity(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the id, the creator flag and the whole detail object to the reservation list.
     */
    private void gotoReservations(boolean isCreater) {
        Intent intent = new Intent();
        intent.setClass(this, ReservationsActivity.class);
        intent.putExtra("com.fentavik.int", dockId);
        intent.putExtra("com.fentavik.boolean", isCreater);
        intent.putExtra("com.fentavik.object", detail);
        startActivity(intent);
    }

    /**
     * signType 0 takes name, company and phone from the popup bundle; signType 1 sends empty
     * strings. A null company name from the form is sent as empty.
     */
    private void submitReservation(Bundle data, final int signType) {
        String companyName = "";
        String trueName = "";
        String mobile = "";
        if (data != null && signType == 0) {
            trueName = data.getString("name");
            companyName = data.getString("companyName");
            mobile = data.getString("phone");
        }
        if (companyName == null) {
            companyName = "";
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dockId", String.valueOf(dockId));
        params.put("trueName", trueName);
        params.put("mobile", mobile);
        params.put("companyName", companyName);
        params.put("actType", signType + "");// 0填写信息 1不填写信息
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().reservationUrl);
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int errorCode, KyException e, Bundle data) {
                closeProgressBar();
                if (errorCode == 1) {
                    // On success the count is updated locally rather than by reloading. Example: 7
                    // reserved becomes 8, and the text is re-rendered with the same HTML template
                    // bindDetail uses.
                    detail.isSign = true;
                    gotoReservations(false);
                    detail.videoUserCount++;
                    String joinNumber = "<div>已预约<font color=\"#46a5fb\">" + detail.videoUserCount + "</font>人</div>";
                    joinNumberText.setText(Html.fromHtml(joinNumber));
                } else {
                    sendNetException(errorCode, e);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * The owner sees an invite label with its icon above the text at 12sp, and everyone else sees
     * the collect label with a filled or empty icon on the left. Bounds are set because
     * setCompoundDrawables draws a drawable at the bounds it already has.
     */
    private void updateCollectButton() {
        if (detail == null) {
            return;
        }
        if (detail.userId.equals(UserSession.getUserId())) {
            collectText.setText(getString(R.string.invite));
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_invite);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            collectText.setCompoundDrawables(null, drawable, null, null);
            collectText.setTextSize(12);
        } else {
            collectText.setText(getString(R.string.collect));
            Drawable drawable = detail.isCollected ? ContextCompat.getDrawable(this, R.drawable.multi_video_collection_selected)
                    : ContextCompat.getDrawable(this, R.drawable.multi_video_collection);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            collectText.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Preview binding: the bottom bar and status icon are hidden, the current user appears as
     * creator, and the reserved count is fixed at 0.
     */
    private void bindLocalInfo() {
        findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        ImageLoader.getInstance().loadFaceImage(UserSession.getFacePhoto(), faceImage);
        nameText.setText(UserSession.getShowName());
        ImageLoader.getInstance().loadImage(video.img, videoImage);
        statusImage.setVisibility(View.GONE);
        dockTitleText.setText(video.title);
        timeText.setText(video.startTime);
        typeText.setText(video.dockTypeDesc);
        contactIntroText.setText(video.dockIntro);
        joinNumberText.setText(Html.fromHtml("<div>已预约<font color=\"#46a5fb\">0</font>人</div>"));
    }

    private void bindDetail() {
        if (detail == null) {
            return;
        }
        ImageLoader.getInstance().loadFaceImage(detail.facePhoto, faceImage);
        nameText.setText(detail.showName);
        creatorText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(detail.companyName)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(detail.companyName);
        } else {
            contentText.setVisibility(View.GONE);
            contentText.setText("");
        }
        dockTitleText.setText(detail.dockTitle);
        timeText.setText(detail.showTime);

        String joinNumber = "<div>已预约<font color=\"#46a5fb\">" + detail.videoUserCount + "</font>人</div>";
        joinNumberText.setText(Html.fromHtml(joinNumber));
        typeText.setText(detail.dockTypeDesc);
        contactIntroText.setText(detail.dockContent);

        ImageLoader.getInstance().loadImage(detail.dockImg, videoImage);
        // A dockState other than 1 to 3 leaves the status image unchanged.
        if (detail.dockState == 1) {
            statusImage.setImageResource(R.drawable.ic_video_appling);
        } else if (detail.dockState == 2) {
            statusImage.setImageResource(R.drawable.ic_video_ing);
        } else if (detail.dockState == 3) {
            statusImage.setImageResource(R.drawable.ic_video_complete);
        }
        // Owners and signed-up users always get the theme color. For others, dockState 1 and 2
        // give a book or join label, and 3 gives the contact_complete label on a gray background,
        // matching the early return in onJoinContactClick.
        if (this.detail.userId.equals(UserSession.getUserId()) || this.detail.isSign) {
            if (this.detail.dockState == 3) {
                joinContactText.setText(R.string.contact_complete);
                joinContactText.setBackgroundColor(getResources().getColor(R.color.theme_color));
            } else {
                this.joinContactText.setText(R.string.i_want_come_in_contact);
                this.joinContactText.setBackgroundColor(this.getResources().getColor(R.color.theme_color));
            }
        } else if (this.detail.dockState == 1) {
            this.joinContactText.setText(R.string.i_want_book);
            this.joinContactText.setBackgroundColor(this.getResources().getColor(R.color.theme_color));
        } else if (this.detail.dockState == 2) {
            this.joinContactText.setText(R.string.i_want_join_contact);
            this.joinContactText.setBackgroundColor(this.getResources().getColor(R.color.theme_color));
        } else if (this.detail.dockState == 3) {
            this.joinContactText.setText(R.string.contact_complete);
            this.joinContactText.setBackgroundColor(this.getResources().getColor(R.color.border_gray));
        }
        // Runs before the audit branches, which may then hide the whole collect row.
        updateCollectButton();
        // Only the approved state returns with the status icon visible. Pending and failed fall
        // through to the final line that hides it, and an unknown auditState returns with
        // visibilities unchanged.
        if (detail.auditState == 1) { // 待审核
            failReasonText.setVisibility(View.GONE);
            llCollect.setVisibility(View.GONE);
            joinContactText.setVisibility(View.GONE);
            resubmitText.setVisibility(View.GONE);
            stateDescText.setVisibility(View.VISIBLE);
            stateDescText.setText("待审核");
        } else if (detail.auditState == 2) { // 审核通过
            failReasonText.setVisibility(View.GONE);
            llCollect.setVisibility(View.VISIBLE);
            joinContactText.setVisibility(View.VISIBLE);
            resubmitText.setVisibility(View.GONE);
            stateDescText.setVisibility(View.GONE);
            statusImage.setVisibility(View.VISIBLE);
            return;
        } else if (detail.auditState == 3) { // 审核失败
            failReasonText.setVisibility(View.VISIBLE);
            // With an empty reason the line stays hidden instead of showing an empty template.
            if (!TextUtils.isEmpty(detail.auditFailReason)) {
                failReasonText.setText(String.format(getResources().getString(R.string.fail_reason), detail.auditFailReason));
            } else {
                failReasonText.setVisibility(View.GONE);
            }
            llCollect.setVisibility(View.GONE);
            joinContactText.setVisibility(View.GONE);
            resubmitText.setVisibility(View.VISIBLE);
            stateDescText.setVisibility(View.GONE);
        } else {
            return;
        }
        statusImage.setVisibility(View.GONE);
    }

    /**
     * Example: opened from row 4, the user removes the favourite and leaves, so the caller gets
     * RESULT_OK with position 4 and can drop that row. If the session is still collected, no
     * result is set.
     */
    @Override
    public void finish() {
        if (listPosition != -1 && detail != null && !detail.isCollected) {
            Intent data = new Intent();
            data.putExtra("position", listPosition);
            setResult(Activity.RESULT_OK, data);
        }
        super.finish();
    }

    /**
     * In id mode the detail is refetched on every resume, including on return from login,
     * reservations or the edit screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (video == null) {
            loadDetail();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is a window anchored to this activity, so it is dismissed when the activity is
        // destroyed.
        if (reservationPopup != null) {
            reservationPopup.dismiss();
        }
    }

    @Override
    protected void onRightButton1Click() {
        if (detail == null) {
            return;
        }
        int auditState = detail.auditState;
    }

    /**
     * Request code 0 comes from gotoLogin and request code 1 from gotoResubmit; other results are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            updateCollectButton();
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadDetail();
            sendRefreshBroadcast("action.key.refresh.video.list");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_join_contact) {
            onJoinContactClick();
        } else if (v.getId() == R.id.ll_collect) {
            if (UserSession.hasLoginInfo()) {
                // A null detail still goes to collectVideo, which then returns without a request.
                // The owner shares the session instead of collecting it.
                if (detail == null || !detail.userId.equals(UserSession.getUserId())) {
                    collectVideo();
                } else {
                    ShareUtils.shareWithButtons(this, detail.shareTitle, detail.shareContent, detail.shareUrl, detail.shareImg);
                }
            } else {
                gotoLogin();
            }
        } else if (v.getId() == R.id.tv_resubmit) {
            gotoResubmit();
        }
    }
}
