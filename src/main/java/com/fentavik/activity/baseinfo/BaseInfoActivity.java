/*
 * Shows the signed-in user's profile on a form, lets the user edit it and saves it back to the
 * server. onCreate builds the views and requests the profile; initData copies the reply into
 * TextViews and into the address and identity fields. The edit dialogs and the city picker write
 * only to those views and fields, and saveBaseInfo reads them back when the title-bar save text is
 * tapped. A face photo upload runs on its own, so three upload flags plus pendingSave decide
 * whether saving happens at once, waits for the upload, or is refused. The session's useras value
 * ("1" or "2") picks which rows are shown, which fields are checked and which fields are sent.
 */
package com.fentavik.activity.baseinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavik.activity.SideTransitionBaseActivity;
import com.velmetia.middleplugin.imageupload.AddImageListener;
import com.velmetia.middleplugin.imageupload.ImageUploader;
import com.velmetia.middleplugin.imageupload.ImageViewControl;
import com.velmetia.middleplugin.imageupload.UploadListener;
import com.velmetia.middleplugin.b.AvatarDownloader;
import com.velmetia.middleplugin.c.NimUserHelper;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.login.BindMobileActivity;
import com.fentavik.callback.ResultCallback;
import com.fentavik.dialog.CityPickerDialog;
import com.fentavik.dialog.InputTextDialog;
import com.fentavik.dialog.SelectDialog;
import com.fentavik.protocol.data.GetUserInfoResponse;
import com.fentavik.utils.ImagePickerConfig;
import com.fentavik.utils.LogUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseInfoActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private LinearLayout facePhotoLayout;
    private ImageViewControl imageUploadView;
    private LinearLayout showNameLayout;
    private TextView nameText;
    private LinearLayout sexLayout;
    private TextView sexText;
    private LinearLayout addressLayout;
    private TextView addressText;
    private String tag = BaseInfoActivity.class.getSimpleName();
    private LinearLayout contactLayout;
    private LinearLayout phoneLayout;
    private TextView phoneText;
    private TextView contactText;
    private LinearLayout vocationalLayout;
    private LinearLayout identityLayout;
    private TextView identityText;
    private LinearLayout companyLayout;
    private TextView companyText;
    /**
     * Replaced in initViews by resource arrays; initData later reads identityOptions at indexes 0
     * to 4, so that array needs at least five entries.
     */
    private String[] sexOptions = new String[2];
    private String[] identityOptions = new String[5];
    private InputTextDialog inputDialog;
    private SelectDialog choiceDialog;
    /**
     * Identity code sent as "userasUnit" for "2" accounts; it stays -1 until the profile loads or
     * an identity is picked.
     */
    private int userasUnit = -1;
    private GetUserInfoResponse.BaseInfo baseInfo;
    private CityPickerDialog addressDialog;
    /**
     * The address parts come from the profile or the city picker and are sent as-is on save;
     * isInfoValid needs at least one of them to be non-empty.
     */
    private String province;
    private String city;
    private String area;
    /**
     * Set when save is tapped while the photo is still uploading, so the upload callbacks finish
     * or drop that save; picking a new image clears it.
     */
    private boolean pendingSave = false;
    private boolean uploadDone = false;            //图片上传完成
    /**
     * Cleared only when a new image is picked, so after a failed upload saving stays blocked until
     * another image is chosen.
     */
    private boolean uploadFailed = false;
    private boolean uploading = false;        //图片上传中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleTextAndRightText(getString(R.string.perfect_info), R.layout.base_info_activity,
                getString(R.string.common_save), false, 0);
        initViews();
        loadBaseInfo();
    }

    /**
     * Posts the session's user name and, on success, keeps the reply's data in baseInfo and fills
     * the form; the task is registered with the activity and tied to the progress bar.
     */
    private void loadBaseInfo() {
        HashMap<String, String> params = new HashMap<>();
        final SignedPostProtocol protocol = new SignedPostProtocol();
        params.put("userName", UserSession.getUserName());
        protocol.setParams(params);
        protocol.setResponseClass(GetUserInfoResponse.class);
        protocol.setUrl(ApiConfig.getInstance().getUserInfoUrl);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int retCode, KyException e, Bundle bundle) {
                closeProgressBar();
                // A return code of 1 counts as success here and in saveBaseInfo; any other code
                // goes to sendNetException.
                if (retCode == 1) {
                    GetUserInfoResponse response = (GetUserInfoResponse) protocol.getResponse();
                    // A null response or data leaves baseInfo null, which makes onClick ignore
                    // every row tap.
                    if (response != null && response.data != null) {
                        baseInfo = response.data;
                        initData();
                    }
                } else {
                    sendNetException(retCode, e);
                }
            }
        });
        registerThread(taskThread);
        startProgressBarThread(taskThread);
    }

    /**
     * Fills only the views whose values are present, so empty server fields keep the layout's
     * default text.
     */
    private void initData() {
        if (baseInfo == null) {
            return;
        }
        // Falls back to userId when no display name is set.
        if (!TextUtils.isEmpty(baseInfo.showName)) {
            nameText.setText(baseInfo.showName);
        } else if (!TextUtils.isEmpty(baseInfo.userId)) {
            nameText.setText(baseInfo.userId);
        }

        // Only codes 0 and 1 set a sex label; saveBaseInfo maps these same two literals back to
        // "0" and "1".
        if(baseInfo.sex == 0) {
            sexText.setText("女");
        } else if(1 == baseInfo.sex) {
            sexText.setText("男");
        }

        if(!TextUtils.isEmpty(baseInfo.province) || !TextUtils.isEmpty(baseInfo.city) || !TextUtils.isEmpty(baseInfo.area)) {
            // The parts are copied into the fields so a save without touching the picker still
            // sends the stored address.
            province = baseInfo.province;
            city = baseInfo.city;
            area = baseInfo.area;
            addressText.setText(baseInfo.province + " " + baseInfo.city + " " + baseInfo.area);
        }

        if(!TextUtils.isEmpty(baseInfo.mobile)) {
            phoneText.setText(baseInfo.mobile);
        }

        // Codes 1 to 4 show identity options 0 to 3 and code 7 shows option 4, the reverse of the
        // mapping in showChoiceDialog; any other code leaves the label unchanged.
        userasUnit = baseInfo.userasUnit;
        if (1 == userasUnit) {
            identityText.setText(identityOptions[0]);
        } else if (2 == userasUnit) {
            identityText.setText(identityOptions[1]);
        } else if (3 == userasUnit) {
            identityText.setText(identityOptions[2]);
        } else if (4 == userasUnit) {
            identityText.setText(identityOptions[3]);
        } else if (7 == userasUnit) {
            identityText.setText(identityOptions[4]);
        }

        if (!TextUtils.isEmpty(baseInfo.unit)) {
            companyText.setText(baseInfo.unit);
        }

        if(!TextUtils.isEmpty(baseInfo.contactName)) {
            contactText.setText(baseInfo.contactName);
        }
    }


    private void initViews() {
        sexOptions = getResources().getStringArray(R.array.sex_array);
        identityOptions = getResources().getStringArray(R.array.identity_array);
        facePhotoLayout = (LinearLayout) findViewById(R.id.ll_base_info_facephoto);
        // The add-image tap opens the picker with request code 0, whose result onActivityResult
        // turns into an upload.
        imageUploadView = new ImageViewControl(this, facePhotoLayout, true, 1,1);
        imageUploadView.setAddListener(new AddImageListener() {
            @Override
            public void onAddImageClick() {
                // With pendingSave cleared, a save deferred on an earlier upload no longer runs
                // when the next upload succeeds.
                pendingSave = false;
                com.imnjh.imagepicker.SImagePicker.from(BaseInfoActivity.this).pickText(R.string.common_confirm).pickMode(2).rowCount(0).
                        showCamera(true).cropFilePath(ImagePickerConfig.getSavePath()).forResult(0);
            }
        });
        // Shows the photo cached in the session until a new upload replaces it.
        imageUploadView.setFaceImage(UserSession.getFacePhoto());

        showNameLayout = (LinearLayout) findViewById(R.id.ll_base_info_showname);
        nameText = (TextView) findViewById(R.id.tv_base_info_name);

        sexLayout = (LinearLayout) findViewById(R.id.ll_base_info_sex);
        sexText = (TextView) findViewById(R.id.tv_base_info_sex);

        addressLayout = (LinearLayout) findViewById(R.id.ll_base_info_address);
        addressText = (TextView) findViewById(R.id.tv_base_info_address);

        phoneLayout = (LinearLayout) findViewById(R.id.ll_base_info_phone);
        phoneText = (TextView) findViewById(R.id.tv_base_info_phone);

        contactLayout = (LinearLayout) findViewById(R.id.ll_base_info_contact);
        contactText = (TextView) findViewById(R.id.tv_base_info_contact);

        vocationalLayout = (LinearLayout) findViewById(R.id.ll_base_info_vocational_ability);

        showNameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        vocationalLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);

        identityLayout = (LinearLayout) findViewById(R.id.ll_base_info_identity);
        identityText = (TextView) findViewById(R.id.tv_base_info_identity);
        companyLayout = (LinearLayout) findViewById(R.id.ll_base_info_company_name);
        companyText = (TextView) findViewById(R.id.tv_base_info_company_name);
        identityLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);

        // "1" accounts edit name and sex, "2" accounts edit identity, company and contact; any
        // other value leaves the layout's own visibility. isInfoValid and saveBaseInfo branch on
        // the same value.
        if("1".equals(UserSession.getLoginInfo().useras)) {
            showNameLayout.setVisibility(View.VISIBLE);
            sexLayout.setVisibility(View.VISIBLE);
            identityLayout.setVisibility(View.GONE);
            companyLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
            contactLayout.setVisibility(View.GONE);
        } else if("2".equals(UserSession.getLoginInfo().useras)) {
            showNameLayout.setVisibility(View.GONE);
            sexLayout.setVisibility(View.GONE);
            identityLayout.setVisibility(View.VISIBLE);
            companyLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
            contactLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until loadBaseInfo has stored a profile.
        if (baseInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_base_info_showname:
                // Name, sex and address are locked once the session is authenticated, and a toast
                // is shown instead.
                if (!UserSession.isAuthenticated()) {
                    showInputDialog(1, getString(R.string.name), nameText.getText().toString());
                } else {
                    ToastUtils.showToast(BaseInfoActivity.this, R.string.auth_can_not_modify);
                }
                break;
            case R.id.ll_base_info_sex:
                if (!UserSession.isAuthenticated()) {
                    showChoiceDialog(1, getString(R.string.sex_select), sexOptions);
                } else {
                    ToastUtils.showToast(BaseInfoActivity.this, R.string.auth_can_not_modify);
                }
                break;
            case R.id.ll_base_info_address:
                if (!UserSession.isAuthenticated()) {
                    showAddressPicker();
                } else {
                    ToastUtils.showToast(BaseInfoActivity.this, R.string.auth_can_not_modify);
                }
                break;
            case R.id.ll_base_info_contact:
                // The first argument is the target code read by the dialog callback: 1 name, 2
                // company, 3 contact for text input; 1 sex, 2 identity for choices.
                showInputDialog(3, getString(R.string.contact_name), contactText.getText().toString());
                break;
            case R.id.ll_base_info_identity:
                showChoiceDialog(2, getString(R.string.identity_type), identityOptions);
                break;
            case R.id.ll_base_info_company_name:
                showInputDialog(2, getString(R.string.company_name), companyText.getText().toString());
                break;
            case R.id.ll_base_info_vocational_ability:
                startTargetActivity(ProfessionActivity.class);
                break;
            case R.id.ll_base_info_phone:
                Intent intent = new Intent();
                // Type 4 is passed when the session already has a mobile number, otherwise 3;
                // request code 1 brings the result back to onActivityResult.
                intent.putExtra("type", !TextUtils.isEmpty(UserSession.getMobile()) ? 4 : 3);
                intent.setClass(BaseInfoActivity.this, BindMobileActivity.class);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    private void showAddressPicker() {
        // The picker and its listener are made once and reused; setAddress then preselects the
        // current parts on each opening.
        if (addressDialog == null) {
            addressDialog = new CityPickerDialog(BaseInfoActivity.this);

            addressDialog.setOnAddressSelectedListener(new CityPickerDialog.OnAddressSelectedListener() {

                @Override
                public void onAddressSelected(String province, String city, String area) {
                    // The fields are assigned before the checks below, so they take the picked
                    // values even when the label keeps its old text.
                    BaseInfoActivity.this.province = province;
                    BaseInfoActivity.this.city = city;
                    BaseInfoActivity.this.area = area;
                    // The label changes only when province and area are both set; an empty city
                    // gives "province area", otherwise all three parts are joined with spaces.
                    if (TextUtils.isEmpty(city) && !TextUtils.isEmpty(province) && !TextUtils.isEmpty(area)) {
                        addressText.setText(province + " " + area);
                    } else if(!TextUtils.isEmpty(province) && !TextUtils.isEmpty(area)) {
                        addressText.setText(province + " " + city + " " + area);
                    }
                }
            });
        }
        addressDialog.setAddress(province, city, area);
        addressDialog.showAtLocation(addressText, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    private void showInputDialog(final int type, String title, String text) {
        // Title, starting text and the captured type are set only when a new dialog is built; the
        // dismiss listener below nulls the field so the next call builds one with the new type.
        if (inputDialog == null) {
            inputDialog = new InputTextDialog(BaseInfoActivity.this);
            inputDialog.setDialogTitle(title);
            inputDialog.setInputText(text);
            inputDialog.setCallback(new ResultCallback() {

                @Override
                public void onResult(Bundle resultData) {
                    // The entered text is read from the bundle under this key; empty input closes
                    // the dialog and keeps the old label.
                    String inputText = resultData.getString(("com.fentavik.string"));
                    inputDialog.dismiss();
                    if (!TextUtils.isEmpty(inputText)) {
                        switch (type) {
                            case 1:
                                nameText.setText(inputText);
                                break;
                            case 2:
                                companyText.setText(inputText);
                                break;
                            case 3:
                                contactText.setText(inputText);
                                break;

                            default:
                                break;
                        }
                    }
                }

                @Override
                public void cancel() {
                    inputDialog.dismiss();
                }
            });
        }

        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                inputDialog = null;
            }
        });
        inputDialog.show();
    }

    private void showChoiceDialog(final int type, String title, String[] items) {
        // Built like the input dialog: the items and the captured type apply only to a newly
        // created dialog, and dismissal clears the field.
        if (choiceDialog == null) {
            choiceDialog = new SelectDialog(BaseInfoActivity.this);
            choiceDialog.setDialogTitle(title);
            choiceDialog.setItems(items);
            choiceDialog.setOnItemSelectListener(new SelectDialog.OnItemSelectListener() {

                @Override
                public void onItemSelected(int position, String text) {
                    switch (type) {
                        case 1:
                            sexText.setText(text);
                            break;
                        case 2:
                            identityText.setText(text);
                            // The identity position becomes the server code: positions 0 to 3 give
                            // 1 to 4, and position 4 gives 7, so picking position 2 stores 3.
                            if (4 == position) {
                                userasUnit = 7;
                            } else {
                                userasUnit = position + 1;
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        choiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                choiceDialog = null;
            }
        });
        choiceDialog.show();
    }

    private void startTargetActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(BaseInfoActivity.this, cls);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the image picker; only the first selected path is uploaded.
        if(RESULT_OK == resultCode && requestCode == 0) {
            ArrayList<String> images = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
            if (images != null && images.size() > 0) {
                // The flags are reset before the upload so onRightTextClick sees a running upload
                // rather than the result of an earlier one.
                uploadFailed = false;
                uploadDone = false;
                uploading = true;
                File file = new File(images.get(0));
                ImageUploader.getInstance().startUploadImage(file, null, true, new UploadListener() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtil2.log(tag, "MyImageUploadTool = url = " + s);
                        // The returned URL becomes the face photo that saveBaseInfo sends.
                        imageUploadView.setFaceImage(s);
                        imageUploadView.setPrefix(s);
                        uploadDone = true;
                        uploading = false;

                        // A save tapped during the upload runs now, after its loading dialog is
                        // closed.
                        if(pendingSave) {
                            dismissLoadingDialog();
                            saveBaseInfo();
                        }
                    }

                    @Override
                    public void onFailure() {
                        LogUtil2.log(tag, "MyImageUploadTool = fail");
                        uploadFailed = true;
                        // The failure toast is shown only when a save was waiting; in every case
                        // the waiting save is dropped.
                        if (pendingSave) {
                            dismissLoadingDialog();
                            ToastUtils.showToast(BaseInfoActivity.this, getString(R.string.upload_image_fail));
                        }
                        pendingSave = false;
                        uploading = false;
                    }

                    @Override
                    public void onMultiSuccess(ArrayList<String> images) {
                        LogUtil2.log(tag, "MyImageUploadTool = completes");
                        // Marks the upload done but does not run a waiting save.
                        uploadDone = true;
                        uploading = false;
                    }
                });
            }
        } else if(RESULT_OK == resultCode && requestCode == 1 && !TextUtils.isEmpty(UserSession.getMobile())) {
            phoneText.setText(UserSession.getMobile());
        }
    }

    /**
     * Builds the request from the address fields and the current label texts, so whatever the
     * dialogs last wrote is what gets saved.
     */
    private void saveBaseInfo() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("province", province);
        paramsMap.put("city", city);
        paramsMap.put("area", area);
        if("1".equals(UserSession.getLoginInfo().useras)) {
            paramsMap.put("trueName", nameText.getText().toString());
            // Sex is omitted when the label matches neither literal.
            if("女".equals(sexText.getText().toString())) {
                paramsMap.put("sex", "0");
            } else if("男".equals(sexText.getText().toString())) {
                paramsMap.put("sex", "1");
            }
        } else if("2".equals(UserSession.getLoginInfo().useras)) {
            paramsMap.put("userasUnit", "" + userasUnit);
            paramsMap.put("unit", companyText.getText().toString());
            paramsMap.put("contactName", contactText.getText().toString());
        }
        LogUtil2.log(tag, "mobile = " + phoneText.getText().toString());
        paramsMap.put("mobile", phoneText.getText().toString());
        // The face photo is whatever the image view holds: the uploaded URL, or the session photo
        // set in initViews if no upload succeeded.
        paramsMap.put("facePhoto", imageUploadView.getFacePhoto());
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().updateUserInfoUrl);
        protocol.setParams(paramsMap);
        protocol.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int retCode, KyException e, Bundle bundle) {
                closeProgressBar();
                if (retCode == 1) {
                    // On success the session copies are updated so other screens see the new photo
                    // and a display name, which is the person's name for "1" accounts and the
                    // company name for "2" accounts.
                    UserSession.setFacePhoto(imageUploadView.getFacePhoto());
                    if("1".equals(UserSession.getLoginInfo().useras)) {
                        UserSession.setShowName(nameText.getText().toString());
                    }else if("2".equals(UserSession.getLoginInfo().useras)) {
                        UserSession.setShowName(companyText.getText().toString());
                    }

                    // The name label is pushed to the chat helper for both account kinds and the
                    // avatar is reloaded from the saved photo.
                    NimUserHelper.updateName(nameText.getText().toString());
                    AvatarDownloader.loadAvatar(imageUploadView.getFacePhoto());

                    ToastUtils.showToast(BaseInfoActivity.this, getString(R.string.save_successfully));
                } else {
                    sendNetException(retCode, e);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    @Override
    protected void onRightTextClick() {
        super.onRightTextClick();

        // Validation comes first. An upload that has not finished either blocks the save (failed),
        // defers it until onSuccess (still running), or, when no upload was started, lets the save
        // go ahead at once.
        if(isInfoValid()) {
            if(!uploadDone) {
                if(uploadFailed) {
                    ToastUtils.showToast(this, getString(R.string.upload_image_fail));
                    return;
                }

                if (uploading) {
                    pendingSave = true;
                    showLoadingDialog();
                    return;
                }
            }
            saveBaseInfo();
        }
    }

    private boolean isInfoValid() {
        int tip;
        // Only one address part has to be set; for "1" accounts name and then sex must also be
        // non-empty, and the first failing check shows its tip.
        if(TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(area)) {
            tip = R.string.please_select_address_tip;
            ToastUtils.showToast(this, getString(tip));
            return false;
        }
        if("1".equals(UserSession.getLoginInfo().useras)) {
            if(TextUtils.isEmpty(nameText.getText().toString())) {
                tip = R.string.please_input_name_tip;
                ToastUtils.showToast(this, getString(tip));
                return false;
            }
            if(TextUtils.isEmpty(sexText.getText().toString())) {
                tip = R.string.please_select_sex_tip;
                ToastUtils.showToast(this, getString(tip));
                return false;
            }
        }

        return true;
    }
}
