/*
 * Shows and edits a user's professional profile. On create it binds the rows and shows either the
 * personal or the group section, chosen by the session's useras value, then fetches extended user
 * info and fills the text views from it. Tapping a row opens either a single-choice education
 * dialog or a free-text input dialog, and the result is written straight into that row's TextView.
 * Apart from educationIndex, those TextViews are the only place edited values are held, and the
 * title-bar save action reads them back into one signed request. fillViews must run after
 * bindViews, because it writes into the bound views and reads educationArray, which bindViews
 * loads.
 */
package com.fentavik.activity.baseinfo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.callback.ResultCallback;
import com.fentavik.dialog.InputTextDialog;
import com.fentavik.dialog.SelectDialog;
import com.fentavik.protocol.data.GetUserInfoMoreResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfessionActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    /**
     * Replaced in bindViews by the education_array resource; entry i is shown for education code i
     * + 1.
     */
    private String[] educationArray = new String[4];
    private ArrayList<String> optionList = new ArrayList<String>();
    private HashMap<String, ArrayList<String>> optionsByKey = new HashMap<String, ArrayList<String>>();
    private HashMap<String, String> valuesByKey = new HashMap<String, String>();
    private HashMap<String, String> labelsByKey = new HashMap<String, String>();
    /**
     * One-based education code sent as "education". It is set from the server in fillViews or from
     * a pick in the education dialog, and stays 0 if neither happens.
     */
    private int educationIndex = 0;
    private int scratchIndex = 0;
    private int scratchCount = 0;

    private LinearLayout personalLayout;
    private LinearLayout highestEducationLayout;
    private TextView highestEducationText;
    private LinearLayout graduatedSchoolLayout;
    private TextView graduatedSchoolText;
    private LinearLayout unitLayout;
    private TextView unitText;
    private LinearLayout jobTitleLayout;
    private TextView jobTitleText;
    private LinearLayout workFieldLayout;
    private TextView workFieldText;
    private LinearLayout goodAtAbilityLayout;
    private TextView goodAtAbilityText;

    // 团体版
    private LinearLayout groupLayout;
    private LinearLayout unitScaleLayout;
    private TextView unitScaleText;
    private LinearLayout technicalStaffLayout;
    private TextView technicalStaffCountText;

    /**
     * Assigned only after a successful load with non-null data; null until then.
     */
    private GetUserInfoMoreResponse.UserMoreInfo userInfo;

    /**
     * Built lazily and set back to null on dismiss, so each opening creates a fresh dialog.
     */
    private SelectDialog educationDialog;

    /**
     * A free-text input dialog; it is built per opening and cleared on dismiss.
     */
    private InputTextDialog inputDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right-hand text acts as the save button, and its click runs onRightTextClick and
        // then saveProfile.
        setContentViewWithTitleTextAndRightText(getString(R.string.vocational_ability), R.layout.profession_activity,
                getString(R.string.common_save), false, 0);
        // Views must be bound first, because the load callback ends in fillViews, which writes
        // into these views.
        bindViews();
        loadUserInfo();
    }

    @Override
    protected void onRightTextClick() {
        super.onRightTextClick();
        saveProfile();
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(params);
        protocol.setResponseClass(GetUserInfoMoreResponse.class);
        protocol.setUrl(ApiConfig.getInstance().userInfoMoreUrl);
        // A resultCode of 1 means success. If the response or its data is null, nothing is filled
        // and the views keep their layout defaults.
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int resultCode, KyException e, Bundle args) {
                closeProgressBar();
                if (resultCode == 1) {
                    GetUserInfoMoreResponse response = (GetUserInfoMoreResponse) protocol.getResponse();
                    if (response != null) {
                        GetUserInfoMoreResponse.UserMoreInfo userInfo = response.data;
                        if (userInfo != null) {
                            // The outer field is qualified because the local variable of the same
                            // name shadows it.
                            ProfessionActivity.this.userInfo = userInfo;
                            fillViews();
                        }
                    }
                } else {
                    sendNetException(resultCode, e);
                }
            }
        });
        // The progress bar is tied to this task, and the callback closes it on every outcome.
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * 保存个人资料
     */
    private void saveProfile() {
        HashMap<String, String> params = new HashMap<String, String>();
        // useras "1" sends the personal fields and "2" sends the group fields; any other value
        // sends only subject and goodAubility.
        if ("1".equals(UserSession.getLoginInfo().useras)) {
            // Sent as a decimal string, so a code of 3 becomes "3". It is "0" when the profile
            // never loaded and no education was picked.
            params.put("education", educationIndex + "");
            params.put("college", graduatedSchoolText.getText().toString());
            params.put("unit", unitText.getText().toString());
            params.put("post", jobTitleText.getText().toString());
        } else if ("2".equals(UserSession.getLoginInfo().useras)) {
            params.put("scope", unitScaleText.getText().toString().replaceAll("\u4eba", ""));
            params.put("tecPersonCount", technicalStaffCountText.getText().toString().replaceAll("\u4eba", ""));
        }
        // These two keys are sent for every user type.
        params.put("subject", workFieldText.getText().toString());
        params.put("goodAubility", goodAtAbilityText.getText().toString());
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);
        protocol.setUrl(ApiConfig.getInstance().saveProfileUrl);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int resultCode, KyException e, Bundle args) {
                closeProgressBar();
                // A successful save only shows a toast, and the profile is not reloaded.
                if (resultCode == 1) {
                    ToastUtils.showToast(ProfessionActivity.this, getString(R.string.save_successfully));
                } else {
                    sendNetException(resultCode, e);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    private void bindViews() {
        // fillViews indexes this array with codes 1 to 4, so it relies on the resource having at
        // least four entries.
        educationArray = getResources().getStringArray(R.array.education_array);
        personalLayout = findViewById(R.id.ll_profession_personal);
        groupLayout = findViewById(R.id.ll_profession_group);
        highestEducationLayout = findViewById(R.id.ll_profession_highest_education);
        // Each row layout forwards its click to onClick, which picks the dialog by view id.
        highestEducationLayout.setOnClickListener(this);
        highestEducationText = findViewById(R.id.tv_profession_highest_education);

        graduatedSchoolLayout = findViewById(R.id.ll_profession_graduated_school);
        graduatedSchoolLayout.setOnClickListener(this);
        graduatedSchoolText = findViewById(R.id.tv_profession_graduated_school);

        unitLayout = findViewById(R.id.ll_profession_unit);
        unitLayout.setOnClickListener(this);
        unitText = findViewById(R.id.tv_profession_unit);

        jobTitleLayout = findViewById(R.id.ll_profession_job_title);
        jobTitleLayout.setOnClickListener(this);
        jobTitleText = findViewById(R.id.tv_profession_job_title);

        workFieldLayout = findViewById(R.id.ll_profession_work_field);
        workFieldLayout.setOnClickListener(this);
        workFieldText = findViewById(R.id.tv_profession_work_field);

        goodAtAbilityLayout = findViewById(R.id.ll_profession_good_at_ability);
        goodAtAbilityLayout.setOnClickListener(this);
        goodAtAbilityText = findViewById(R.id.tv_profession_good_at_ability);

        unitScaleLayout = findViewById(R.id.ll_profession_unit_scale);
        unitScaleLayout.setOnClickListener(this);
        unitScaleText = findViewById(R.id.tv_profession_unit_scale);

        technicalStaffLayout = findViewById(R.id.ll_profession_number_of_technical_staff);
        technicalStaffLayout.setOnClickListener(this);
        technicalStaffCountText = findViewById(R.id.tv_profession_number_of_technical_staff);

        // For any useras value other than "1" or "2", neither section's visibility is changed, so
        // both keep their layout defaults.
        if ("1".equals(UserSession.getLoginInfo().useras)) {
            personalLayout.setVisibility(View.VISIBLE);
            groupLayout.setVisibility(View.GONE);
        } else if ("2".equals(UserSession.getLoginInfo().useras)) {
            personalLayout.setVisibility(View.GONE);
            groupLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * type picks the target view: 1 school, 2 unit, 3 job title, 4 good-at ability, 5 unit scale,
     * 6 technical staff count, 7 work field. The title, prefilled text, input mode and callback
     * are applied only when the dialog is created.
     */
    private void showSelectDialog(final int type, String title, String text) {
        if (inputDialog == null) {
            inputDialog = new InputTextDialog(this);
            inputDialog.setDialogTitle(title);
            inputDialog.setInputText(text);
            // Only the two count fields switch the dialog to numeric input.
            if (5 == type || 6 == type) {
                // 单位规模，技术人数
                inputDialog.setNumberInput(true);
            }
            inputDialog.setCallback(new ResultCallback() {

                @Override
                public void onResult(Bundle bundle) {
                    // A null or empty result closes the dialog and leaves the field's previous
                    // text in place.
                    String text = bundle.getString("com.fentavik.string");
                    inputDialog.dismiss();
                    if (!TextUtils.isEmpty(text)) {
                        switch (type) {
                            case 1:
                                graduatedSchoolText.setText(text);
                                break;
                            case 2:
                                unitText.setText(text);
                                break;
                            case 3:
                                jobTitleText.setText(text);
                                break;
                            case 4:
                                goodAtAbilityText.setText(text);
                                break;
                            case 5:
                                unitScaleText.setText(text + getString(R.string.common_person));
                                break;
                            case 6:
                                technicalStaffCountText.setText(text + getString(R.string.common_person));
                                break;
                            case 7:
                                workFieldText.setText(text);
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
        // The dismiss listener nulls the field, so the next call builds a new dialog. Without
        // this, a reused dialog would keep the type captured by its first callback and write into
        // the wrong field.
        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                inputDialog = null;
            }
        });
        inputDialog.show();
    }

    private void showEducationDialog(String title, String[] items) {
        if (educationDialog == null) {
            educationDialog = new SelectDialog(this);
            educationDialog.setDialogTitle(title);
            educationDialog.setItems(items);
            educationDialog.setOnItemSelectListener(new SelectDialog.OnItemSelectListener() {

                @Override
                public void onItemSelected(int index, String item) {
                    // Converts the zero-based list position to the one-based code. For example,
                    // picking the second item stores 2, which fillViews maps back to
                    // educationArray[1].
                    educationIndex = index + 1;
                    highestEducationText.setText(item);
                }
            });
        }
        // Reset on dismiss so the dialog is rebuilt on the next open, the same way as
        // inputDialog.
        educationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                educationDialog = null;
            }
        });
        educationDialog.show();
    }

    private void fillViews() {
        // The code is copied even when it is outside 1 to 4, so a later save sends it back
        // unchanged.
        educationIndex = userInfo.education;
        // Only codes 1 to 4 have a label, and any other code leaves the default text.
        if (0 < userInfo.education && userInfo.education < 5) {
            highestEducationText.setText(educationArray[userInfo.education - 1]);
        }
        if (!TextUtils.isEmpty(userInfo.college)) {
            graduatedSchoolText.setText(userInfo.college);
        }
        if (!TextUtils.isEmpty(userInfo.unit)) {
            unitText.setText(userInfo.unit);
        }
        if (!TextUtils.isEmpty(userInfo.title)) {
            jobTitleText.setText(userInfo.title);
        }
        if (!TextUtils.isEmpty(userInfo.subject)) {
            workFieldText.setText(userInfo.subject);
        }
        // Unlike the fields above, these three are set without an empty check.
        goodAtAbilityText.setText(userInfo.field);
        unitScaleText.setText(userInfo.unitScale + getString(R.string.common_person));
        technicalStaffCountText.setText(userInfo.tecPersonCount + getString(R.string.common_person));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_profession_highest_education) {
            showEducationDialog(getString(R.string.highest_education), educationArray);
        } else if (id == R.id.ll_profession_graduated_school) {
            showSelectDialog(1, getString(R.string.graduated_school), graduatedSchoolText.getText().toString());
        } else if (id == R.id.ll_profession_unit) {
            showSelectDialog(2, getString(R.string.unit), unitText.getText().toString());
        } else if (id == R.id.ll_profession_job_title) {
            showSelectDialog(3, getString(R.string.job_title), jobTitleText.getText().toString());
        } else if (id == R.id.ll_profession_work_field) {
            showSelectDialog(7, getString(R.string.work_field), workFieldText.getText().toString());
        } else if (id == R.id.ll_profession_good_at_ability) {
            showSelectDialog(4, getString(R.string.good_at_ability), goodAtAbilityText.getText().toString());
        } else if (id == R.id.ll_profession_unit_scale) {
            showSelectDialog(5, getString(R.string.unit_scale), unitScaleText.getText().toString().replaceAll("\u4eba", ""));
        } else if (id == R.id.ll_profession_number_of_technical_staff) {
            showSelectDialog(6, getString(R.string.number_of_technical_staff), technicalStaffCountText.getText().toString().replaceAll("\u4eba", ""));
        }
    }
}
