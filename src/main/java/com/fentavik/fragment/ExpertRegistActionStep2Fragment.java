/*
 * Second registration step for an expert: it collects a face photo, a work subject and an
 * introduction, then posts them with the expert id through a signed request. The host activity
 * must implement ProgressCallback, and setData must run before the view is created so fillData can
 * prefill the fields. Picking a photo starts an upload right away. Four flags link that upload to
 * the save button: pressing save while the upload is still running marks the submit as pending,
 * and onSuccess then calls submit. After a successful post, the activity's onFinish is called.
 */
package com.fentavik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.imnjh.imagepicker.SImagePicker;
import com.velmetia.middleplugin.imageupload.AddImageListener;
import com.velmetia.middleplugin.imageupload.ImageViewControl;
import com.velmetia.middleplugin.imageupload.ImageUploader;
import com.velmetia.middleplugin.imageupload.UploadListener;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.callback.ProgressCallback;
import com.fentavik.protocol.data.UserSignInfoResponse;
import com.fentavik.utils.ImagePickerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExpertRegistActionStep2Fragment extends BaseFragment {

    /**
     * 显示用户信息
     */
    private UserSignInfoResponse.UserSignInfo userSignInfo;

    private EditText workEditText;
    private EditText introEditText;
    private LinearLayout facePhotoLayout;

    /**
     * 头像
     */
    private String facePhotoUrl;

    /**
     * 所属学科
     */
    private String subject;

    /**
     * 个人简介
     */
    private String introduction;

    /**
     * activity实现接口，提交成功后回调
     */
    private ProgressCallback callback;

    /**
     * Sent as "" + eId, so a null id is posted as the text "null".
     */
    private String eId;

    /**
     * 判断是否上传成功
     */
    private boolean uploadDone = false;

    /**
     * 判断是否上传失败
     */
    private boolean uploadFailed = false;

    /**
     * 判断是否点击【保存】按钮上传信息到服务器上
     */
    private boolean submitPending = false;

    /**
     * 判断是否正在上传头像
     */
    private boolean uploading = false;

    /**
     * Holds the face image slot; checkInput uses getCount to require a photo, and getPrefix
     * supplies the facePhoto value, which onSuccess sets to the uploaded URL.
     */
    private ImageViewControl imageUploader;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement ProgressCallback.
        callback = (ProgressCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.expert_regist_action_step2_fragment, container, false);
        // initViews must come first, because fillData writes into the edit texts and imageUploader
        // that it creates.
        initViews();
        fillData();
        return rootView;
    }

    private void initViews() {
        workEditText = (EditText) rootView.findViewById(R.id.et_regist_action_work);
        introEditText = (EditText) rootView.findViewById(R.id.et_regist_action_expert_introduction);
        facePhotoLayout = (LinearLayout) rootView.findViewById(R.id.ll_upload_face_photo);
        rootView.findViewById(R.id.tv_expert_action_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkInput()) {
                    // A failed upload with no later success blocks saving with a toast. An upload
                    // still running defers the submit until onSuccess. Every other case, including
                    // a prefilled photo with no new upload, submits now.
                    if ((!uploadDone) && uploadFailed) {
                        ToastUtils.showToast(getActivity(), getString(R.string.upload_image_fail));
                    } else if (!uploadDone && uploading) { // 头像上传未完成
                        submitPending = true;
                        submitAfterUpload();
                    } else {
                        submit();
                    }
                }
            }
        });

        imageUploader = new ImageViewControl(getActivity(), facePhotoLayout, true, 1, 1);
        imageUploader.setAddListener(new AddImageListener() {
            @Override
            public void onAddImageClick() {
                // Request code 0 here is the case handled in onActivityResult.
                SImagePicker.from(ExpertRegistActionStep2Fragment.this).pickText(R.string.common_confirm)
                        .pickMode(2)
                        .showCamera(true)
                        .cropFilePath(ImagePickerConfig.getCachePath())
                        .forResult(0);
            }
        });

        imageUploader.setFaceImage("");

        //input work field
        workEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text made only of spaces counts as empty in checkInput.
                subject = workEditText.getText().toString().trim();
            }

        });

        //input personal introduction
        introEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                introduction = introEditText.getText().toString().trim();
            }
        });
    }

    private boolean checkInput() {
        // Checks run in order of photo, subject, then introduction; the first one that fails shows
        // its own toast and stops the save.
        if (imageUploader.getCount() <= 0) {
            ToastUtils.showToast(getActivity(), R.string.qiniu_is_empty);
            return false;
        } else if (TextUtils.isEmpty(subject)) {
            ToastUtils.showToast(getActivity(), R.string.work_field_hint);
            return false;
        } else if (TextUtils.isEmpty(introduction)) {
            ToastUtils.showToast(getActivity(), R.string.expert_introduction_hint);
            return false;
        }
        return true;
    }

    private void submit(){
        /**
         * eId  专家id
         * introduction  个人简介
         * subject 学科领域
         * facePhoto 头像
         */
        HashMap<String, String> params = new HashMap<>();
        params.put("eId", "" + eId);
        params.put("introduction", introduction);
        params.put("subject", subject);
        params.put("facePhoto", imageUploader.getPrefix());

        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().expertInfoSubmitUrl);
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);

        // Runs the signed post off the UI thread; the result arrives in onComplete.
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException exception, Bundle data) {
                // The progress dialog is dismissed on both success and failure; status 1 means
                // success.
                dismissProgress();
                if (status == 1) {
                    ToastUtils.showToast(getActivity(), R.string.submit_success);
                    // Guarded because callback is null until onAttach has run.
                    if (callback != null) {
                        callback.onFinish();
                    }
                } else {
                    handleError(status, exception);
                }
            }
        });

        addThread(taskThread);
        startTask(taskThread);
    }

    private void fillData() {
        // Without setData, the form stays empty and the user must fill in every field.
        if (userSignInfo == null) {
            return;
        }

        // Each field is also set directly so checkInput passes for prefilled values without any
        // edit.
        if (!TextUtils.isEmpty(userSignInfo.facePhoto)) {
            facePhotoUrl = userSignInfo.facePhoto;
            imageUploader.setFaceImage(facePhotoUrl);
        }

        if (!TextUtils.isEmpty(userSignInfo.subject)) {
            subject = userSignInfo.subject;
            workEditText.setText(subject);
        }

        if (!TextUtils.isEmpty(userSignInfo.introduction)) {
            introduction = userSignInfo.introduction;
            introEditText.setText(introduction);
        }
    }

    /**
     * 设置页面参数
     */
    public void setData(UserSignInfoResponse.UserSignInfo userSignInfo, String eId) {
        // Must be called before onCreateView, since fillData reads these fields only at view
        // creation.
        this.userSignInfo = userSignInfo;
        this.eId = eId;
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored and leave the upload flags unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    ArrayList<String> paths = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
                    data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
                    // Only the first selected path is uploaded. The flags are reset to show an
                    // upload in progress, so a save pressed now waits for the result.
                    if (paths != null && paths.size() > 0) {
                        uploadFailed = false;
                        uploadDone = false;
                        uploading = true;
                        File file = new File(paths.get(0));
                        ImageUploader.getInstance().startUploadImage(file, null, true, new UploadListener() {
                            @Override
                            public void onFailure() {
                                // The toast appears only when a save is waiting. Otherwise the
                                // failure is reported on the next save press through the
                                // uploadFailed branch.
                                uploadFailed = true;
                                if (submitPending) {
                                    hideUploadProgress();
                                    ToastUtils.showToast(getActivity(), getString(R.string.upload_image_fail));
                                }
                                submitPending = false;
                                uploading = false;
                            }

                            @Override
                            public void onSuccess(String url) {
                                // The URL is stored with setPrefix before submit runs, so a
                                // pending submit sends the new photo as facePhoto.
                                hideUploadProgress();
                                imageUploader.setFaceImage(url);
                                uploadDone = true;
                                imageUploader.setPrefix(url);
                                uploading = false;

                                if (submitPending) {
                                    submit();
                                }
                            }

                            @Override
                            public void onMultiSuccess(ArrayList<String> urls) {
                                uploadDone = true;
                                uploading = false;
                            }
                        });

                    }
                    break;
            }
        }
    }

}
