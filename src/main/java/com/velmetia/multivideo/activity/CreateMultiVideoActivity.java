/*
 * Form for creating a video session or editing an existing one and saving it to the server. When
 * the launching intent carries a MultiVideoInfo the activity is in edit mode: the session types
 * are fetched first and only then does fillEditData prefill the form. The cover is picked,
 * uploaded, and its returned URL stored in imageUrl. validateInput checks every field and copies
 * the trimmed values into fields that both submitVideo and the preview in goToDetailWithDraft
 * read, so it must succeed before either runs. After a save, edit mode returns the updated record
 * to the caller, while create mode shows a confirmation leading to the new session's detail page.
 */
package com.velmetia.multivideo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.imnjh.imagepicker.SImagePicker;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.velmetia.middleplugin.utils.PathUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.velmetia.multivideo.R;
import com.fentavik.dialog.ConfirmDialog;
import com.velmetia.multivideo.dialog.MultiVideoSelectDialog;
import com.velmetia.multivideo.utils.DateUtils;
import com.fentavik.utils.DisplayUtils;
import com.velmetia.multivideo.entity.MultiVideo;
import com.velmetia.multivideo.imageupload.QiniuUploader;
import com.velmetia.multivideo.imageupload.UploadListener;
import com.velmetia.multivideo.task.data.SaveVideoDockResponse;
import com.velmetia.multivideo.task.data.VideoTypeResponse;
import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import com.velmetia.multivideo.task.data.mode.VideoTypeInfo;
import com.velmetia.multivideo.view.CustomDatePicker;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CreateMultiVideoActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private String simpleClassName = CreateMultiVideoActivity.class.getSimpleName();
    private EditText titleEdit;
    private EditText introEdit;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView contactTypeView;
    private ImageView coverImage;
    private TextView createButton;
    /**
     * Session being edited, or null when creating; it decides whether dockId is sent and how a
     * successful save is handled.
     */
    private MultiVideoInfo editInfo;
    private MultiVideoSelectDialog contactTypeDialog;
    private CustomDatePicker startPicker;
    private CustomDatePicker endPicker;
    /**
     * Types from the server, kept in the same order as contactTypeNames so a dialog index maps
     * directly to an entry here.
     */
    private ArrayList<VideoTypeInfo> videoTypes = new ArrayList<>();
    private String[] contactTypeNames;
    /**
     * Server id of the chosen type; -1 means none chosen yet and fails validation.
     */
    private int contactType = -1;
    private String contactTypeDesc = "";
    private String videoTitle;
    private String startTime;
    private String endTime;
    private String intro;
    /**
     * URL of the uploaded cover; emptied when a new upload starts, so the form cannot be submitted
     * until an upload has returned a URL.
     */
    private String imageUrl;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Set when the latest upload reported failure; cleared when a new upload starts or succeeds.
     */
    private boolean uploadFailed = false;

    /**
     * Receives connectivity broadcasts between registration in onCreate and unregistration in
     * onDestroy; on a connected network it only reads the size of the type list and changes no
     * state.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    videoTypes.size();
                }
            }
        }
    }


    /**
     * Checks fields in a fixed order and stops at the first problem with a toast: cover image,
     * upload state, title of 1 to 30 characters, start and end times, end after start, a chosen
     * type, and an introduction of at least 30 characters.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(imageUrl)) {
            ToastUtils.showToast(this, getString(R.string.please_upload_pic));
            return false;
        }
        if (uploadFailed) {
            ToastUtils.showToast(this, getString(R.string.upload_pic_fail));
            return false;
        }
        // Validated values are stored in fields as a side effect, for use by submitVideo and
        // goToDetailWithDraft.
        videoTitle = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(videoTitle)) {
            ToastUtils.showToast(this, getString(R.string.please_input_theme));
            return false;
        }
        if (videoTitle.length() > 30) {
            ToastUtils.showToast(this, getString(R.string.theme_lenght_limit));
            return false;
        }
        startTime = startTimeView.getText().toString().trim();
        if (TextUtils.isEmpty(startTime)) {
            ToastUtils.showToast(this, getString(R.string.please_select_start_time));
            return false;
        }
        endTime = endTimeView.getText().toString().trim();
        if (TextUtils.isEmpty(endTime)) {
            ToastUtils.showToast(this, getString(R.string.please_select_end_time));
            return false;
        }
        // Start and end in the same minute give 0 and are rejected, as is any end before the
        // start.
        long time = DateUtils.diffMinutes(startTime, endTime);
        if (time <= 0) {
            ToastUtils.showToast(this, getString(R.string.time_compares_tip));
            return false;
        }
        if (contactType == -1) {
            ToastUtils.showToast(this, getString(R.string.please_select_contact_type));
            return false;
        }
        intro = introEdit.getText().toString().trim();
        if (TextUtils.isEmpty(intro)) {
            ToastUtils.showToast(this, getString(R.string.please_input_contact_intro));
            return false;
        }
        if (intro.length() < 30) {
            ToastUtils.showToast(this, getString(R.string.contact_intro_limit));
            return false;
        }
        return true;
    }

    /**
     * Sends the values stored by validateInput; dockId is included only when editing, so its
     * presence marks the request as an update of an existing session.
     */
    private void submitVideo() {
        HashMap<String, String> params = new HashMap<String, String>();
        if (editInfo != null) {
            params.put("dockId", String.valueOf(editInfo.dockId));
        }
        params.put("dockImg", imageUrl);
        params.put("dockTitle", videoTitle);
        params.put("dockBeginTime", startTime);
        params.put("dockEndTime", endTime);
        params.put("dockType", String.valueOf(contactType));
        params.put("dockContent", intro);
        params.put("createType", "1");

        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().saveVideoDockUrl);
        protocol.setParams(params);
        protocol.setResponseClass(SaveVideoDockResponse.class);
        TaskUtil.TaskThread task = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException exception, Bundle result) {
                closeProgressBar();
                // Status 1 is the success code of the task callback; any other status goes to
                // sendNetException.
                if (status == 1) {
                    if (editInfo != null) {//编辑模式
                        ToastUtils.showToast(CreateMultiVideoActivity.this, getString(R.string.modify_success));//编辑成功
                        // Rebuilds the record from the edited values plus the unchanged fields of
                        // the original, sets auditState to 1, and returns it with RESULT_OK so the
                        // caller can update its copy without reloading.
                        MultiVideoInfo detailInfo = new MultiVideoInfo();
                        detailInfo.dockId = editInfo.dockId;
                        detailInfo.createTime = editInfo.createTime;
                        detailInfo.dockBeginTime = startTime;
                        detailInfo.dockContent = intro;
                        detailInfo.dockEndTime = endTime;
                        detailInfo.dockImg = imageUrl;
                        detailInfo.dockState = editInfo.dockState;
                        detailInfo.dockStateDesc = editInfo.dockStateDesc;
                        detailInfo.dockStateOrder = editInfo.dockStateOrder;
                        detailInfo.facePhoto = editInfo.facePhoto;
                        detailInfo.dockType = contactType;
                        detailInfo.dockTypeDesc = contactTypeView.getText().toString();
                        detailInfo.showName = editInfo.showName;
                        detailInfo.userId = editInfo.userId;
                        detailInfo.dockTitle = videoTitle;
                        detailInfo.dockState = editInfo.dockState;
                        detailInfo.isValid = editInfo.isValid;
                        detailInfo.top = editInfo.top;
                        detailInfo.auditState = 1;
                        Intent intent = new Intent();
                        intent.putExtra("com.fentavik.object", detailInfo);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        // When creating, the new id from the response feeds the success dialog;
                        // with no data in the response nothing is shown.
                        SaveVideoDockResponse response = (SaveVideoDockResponse) protocol.getResponse();
                        if (response != null && response.data != null) {
                            showCreateSuccessDialog(response.data.dockId);
                        }
                    }
                } else {
                    sendNetException(status, exception);
                }
            }
        });

        startProgressBarThread(task);
        registerThread(task);
    }

    /**
     * Fetches the session types with no parameters; the progress bar covers the request and the
     * task is registered with the activity.
     */
    private void loadVideoTypes() {
        HashMap<String, String> params = new HashMap<String, String>();
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().loadVideoTypesUrl);
        protocol.setParams(params);
        protocol.setResponseClass(VideoTypeResponse.class);
        TaskUtil.TaskThread task = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException exception, Bundle result) {
                closeProgressBar();
                if (status == 1) {
                    VideoTypeResponse response = (VideoTypeResponse) protocol.getResponse();
                    if (response != null && response.data != null) {
                        setVideoTypes(response.data);
                        // Edit prefill waits for the types, so fillEditData runs after the type
                        // names exist; if this request fails the edit form stays empty.
                        if (editInfo != null) {
                            fillEditData();
                        }
                    }
                } else {
                    sendNetException(status, exception);
                }
            }
        });

        startProgressBarThread(task);
        registerThread(task);
    }

    private void initViews() {
        coverImage = findViewById(R.id.iv_multi_video_img);
        ViewGroup.LayoutParams params = coverImage.getLayoutParams();
        // Sizes the cover to the screen width minus 20 dp at a 16:9 ratio; for example 1080 px
        // wide at density 3 gives 1020 by 573 px after integer division.
        params.width = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 20.f);
        params.height = params.width * 9 / 16;
        coverImage.setLayoutParams(params);

        // The tip stays visible and the image hidden until an upload succeeds or edit data is
        // filled in.
        findViewById(R.id.iv_multi_video_img_tip).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_multi_video_img).setVisibility(View.GONE);

        titleEdit = findViewById(R.id.et_multi_video_theme);
        introEdit = findViewById(R.id.tv_contact_intro);
        startTimeView = findViewById(R.id.tv_start_time);
        endTimeView = findViewById(R.id.tv_end_time);
        contactTypeView = findViewById(R.id.tv_contact_type);
        createButton = findViewById(R.id.tv_create);

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        contactTypeView.setOnClickListener(this);
        findViewById(R.id.tv_create).setOnClickListener(this);
        findViewById(R.id.ll_pic_pick).setOnClickListener(this);

        // Both pickers range from the current minute to a fixed upper bound and write the chosen
        // value into their own text view; validateInput compares the two later.
        String startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        startPicker = new CustomDatePicker(this, new CustomDatePicker.OnTimeSelectListener() {
            @Override
            public void onTimeSelected(String time) {
                startTimeView.setText(time);
            }
        }, startTime, "2027-12-31 23:59");
        startPicker.setShowTime(true);
        startPicker.setCanScroll(true);

        endPicker = new CustomDatePicker(this, new CustomDatePicker.OnTimeSelectListener() {
            @Override
            public void onTimeSelected(String time) {
                endTimeView.setText(time);
            }
        }, startTime, "2027-12-31 23:59");
        endPicker.setShowTime(true);
        endPicker.setCanScroll(true);
    }

    private void sendBroadcastAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Only receivers holding this permission get the broadcast.
        sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");
    }

    private void showCreateSuccessDialog(final int dockId) {
        // The dialog is not cancelable, so the user has to confirm, which opens the new session
        // and broadcasts a list refresh.
        ConfirmDialog dialog = new ConfirmDialog(this, "", "您发起的视频对接后台审核通过后将会在列表页展示，让更多人看到，群策群力！");
        dialog.setCancelable(false);
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void click() {
                goToDetailById(dockId);
                sendBroadcastAction("action.key.refresh.video.list");
            }
        });
        dialog.show();
    }

    private void showContactTypeDialog() {
        // Nothing to show until loadVideoTypes has filled the names.
        if (contactTypeNames == null || contactTypeNames.length <= 0) {
            return;
        }
        if (contactTypeDialog == null) {
            contactTypeDialog = new MultiVideoSelectDialog(this);
            contactTypeDialog.setTitle(getString(R.string.contact_type));
            contactTypeDialog.setItems(contactTypeNames);
            contactTypeDialog.setListener(new MultiVideoSelectDialog.OnItemSelectListener() {
                @Override
                public void onItemSelected(int id, String item) {
                    // The dialog index picks the matching VideoTypeInfo, whose id is what gets
                    // submitted; the displayed name is kept as the description.
                    contactType = videoTypes.get(id).id;
                    contactTypeDesc = item;
                    contactTypeView.setText(item);
                }
            });
        }

        // Clearing the reference on dismiss means each tap builds a fresh dialog.
        contactTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                contactTypeDialog = null;
            }
        });
        contactTypeDialog.show();
    }

    /**
     * Picks a single image with camera support, cropped to the face photo path; request code 0 is
     * the one onActivityResult handles.
     */
    private void openImagePicker() {
        SImagePicker.from(this)
                .pickText(R.string.common_confirm)
                .pickMode(2)
                .rowCount(1)
                .showCamera(true)
                .cropFilePath(PathUtils.getFacePhotoPath())
                .maxCount(1)
                .forResult(0);
    }

    /**
     * Previews the validated but unsaved values in the detail screen without calling the server.
     */
    private void goToDetailWithDraft() {
        MultiVideo multiVideo = new MultiVideo();
        multiVideo.dockIntro = intro;
        multiVideo.dockTypeDesc = contactTypeDesc;
        multiVideo.endTime = endTime;
        multiVideo.startTime = startTime;
        multiVideo.img = imageUrl;
        multiVideo.title = videoTitle;

        Intent intent = new Intent();
        intent.setClass(this, MultiVideoDetailActivity.class);
        intent.putExtra("com.fentavik.object", multiVideo);
        startActivity(intent);
    }

    /**
     * Without a network it only shows a toast and stays on this form; otherwise it opens the saved
     * session by id and closes this form.
     */
    private void goToDetailById(int dockId) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.net_no_work);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, MultiVideoDetailActivity.class);
        intent.putExtra("com.fentavik.int", dockId);
        startActivity(intent);
        finish();
    }

    /**
     * A null list keeps the previous types, but the names array is still rebuilt from whatever is
     * stored.
     */
    private void setVideoTypes(ArrayList<VideoTypeInfo> videoTypes) {
        if (videoTypes != null) {
            this.videoTypes.clear();
            this.videoTypes.addAll(videoTypes);
        }
        int len = this.videoTypes.size();
        contactTypeNames = new String[len];
        for (int i = 0; i < len; i++) {
            VideoTypeInfo typeInfo = this.videoTypes.get(i);
            contactTypeNames[i] = typeInfo.name;
        }
    }

    private void fillEditData() {
        // Taking over the existing cover URL and type lets an edit be saved without uploading a
        // new image or choosing the type again.
        imageUrl = editInfo.dockImg;
        contactType = editInfo.dockType;
        contactTypeDesc = editInfo.dockTypeDesc;
        coverImage.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_multi_video_img_tip).setVisibility(View.GONE);
        ImageLoader.getInstance().loadImage(editInfo.dockImg, coverImage);
        titleEdit.setText(editInfo.dockTitle);
        startTimeView.setText(editInfo.dockBeginTime);
        endTimeView.setText(editInfo.dockEndTime);
        contactTypeView.setText(editInfo.dockTypeDesc);
        introEdit.setText(editInfo.dockContent);
        // The button label switches to the save text.
        createButton.setText((editInfo != null ? R.string.common_save : R.string.create_multi_video));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the image picker result with request code 0 and RESULT_OK is handled, and only the
        // first selected path is uploaded.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            ArrayList<String> imageList = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            boolean isOriginalSelected = data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
            if (imageList != null && imageList.size() > 0) {
                File file = new File(imageList.get(0));
                // Resetting both fields before the upload blocks submission while it is running.
                uploadFailed = false;
                imageUrl = "";
                showLoadingDialog();
                QiniuUploader.getInstance().uploadImage(file, null, true, new UploadListener() {
                    @Override
                    public void onFailure() {
                        dismissLoadingDialog();
                        // imageUrl stays empty after a failure, so validation keeps asking for a
                        // picture.
                        uploadFailed = true;
                    }

                    @Override
                    public void onSuccess(String imageUrl) {
                        dismissLoadingDialog();
                        coverImage.setVisibility(View.VISIBLE);
                        findViewById(R.id.iv_multi_video_img_tip).setVisibility(View.GONE);
                        ImageLoader.getInstance().loadImage(imageUrl, coverImage);
                        // The parameter shadows the field, so the field is set through the
                        // qualified this.
                        CreateMultiVideoActivity.this.imageUrl = imageUrl;
                        uploadFailed = false;
                    }

                    @Override
                    public void onAllSuccess(ArrayList<String> result) {
                        dismissLoadingDialog();
                        // No parameter shadows the field here, so the first URL in the result list
                        // becomes the cover.
                        imageUrl = result.get(0);
                        uploadFailed = false;
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Uses the same minute pattern as the pickers, so an empty time field presets its picker
        // to the current minute and a filled one to its own value.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = format.format(new Date());
        String time;
        if (view.getId() == R.id.tv_start_time) {
            time = startTimeView.getText().toString();
            if (TextUtils.isEmpty(time)) {
                startPicker.setSelectedTime(now);
            } else {
                startPicker.setSelectedTime(time);
            }
        } else if (view.getId() == R.id.tv_end_time) {
            time = endTimeView.getText().toString();
            if (TextUtils.isEmpty(time)) {
                endPicker.setSelectedTime(now);
            } else {
                endPicker.setSelectedTime(time);
            }
        } else if (view.getId() == R.id.tv_contact_type) {
            showContactTypeDialog();
        } else if (view.getId() == R.id.tv_create) {
            if (validateInput()) {
                submitVideo();
            }
        } else if (view.getId() == R.id.ll_pic_pick
                && checkAndRequestPermission(CreateMultiVideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 103)) {
            // Storage permission (request 103) is checked first; above API 22 the camera
            // permission is then requested at runtime (request 100), while older versions test the
            // camera directly and call checkSetPermissions with a camera message when it is
            // unavailable.
            if (Build.VERSION.SDK_INT > 22) {
                if (!checkAndRequestPermission(CreateMultiVideoActivity.this, Manifest.permission.CAMERA, 100)) {
                    return;
                }
            } else {
                if (!isCameraAvailable()) {
                    checkSetPermissions(R.string.camera_permission_plugin, Manifest.permission.CAMERA);
                    return;
                }
            }
            openImagePicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null here means create mode.
        editInfo = (MultiVideoInfo) getIntent().getSerializableExtra("com.fentavik.object");
        setContentViewWithTitleResAndRightText(R.string.create_multi_video, R.layout.create_multi_video_layout, R.string.pre_scan, false, 0);
        initViews();
        loadVideoTypes();
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Wi-Fi state actions are registered alongside connectivity changes, though the receiver
        // only acts on the connectivity action.
        intentFilter.addAction ("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a type dialog that is still open so it is not left attached to the destroyed
        // activity.
        if (contactTypeDialog != null) {
            contactTypeDialog.dismiss();
            contactTypeDialog = null;
        }
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onRightTextClick() {
        if (validateInput()) {
            goToDetailWithDraft();
        }
    }
}
