/*
 * Runs the first step of an event registration form. The form collects a sign type from three
 * tabs, a source option that is shown only for type 1, a unit name, a contact, a region and an
 * email, and then posts them. initView reads the fair id and any earlier sign info from the
 * arguments, and initData binds the views and prefills them from that info and the session. Next
 * runs validateInput and then submitRegistration; on success the shared sign info is updated in
 * place and the host activity's ProgressCallback receives the sign type. The region is set only
 * through a lazily built city picker.
 */
package com.fentavik.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.callback.ProgressCallback;
import com.fentavik.dialog.CityPickerDialog;
import com.fentavik.protocol.data.UserSignInfoResponse.UserSignInfo;
import com.fentavik.protocol.data.mode.ProductInfo;
import com.fentavik.utils.FormValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RegistrationActionStep1Fragment extends LazyBaseFragment implements OnClickListener {
    private TextView projectTab, requireTab, expertTab, addressText;
    private EditText unitNameEdit, contactEdit, emailEdit;
    private RelativeLayout collegeLayout,researchLayout, companyLayout, nonJobLayout;
    private LinearLayout projectFromLayout;
    private ProgressCallback callback;

    /**
     * signType is 1, 2 or 3 for the project, require and expert tabs and starts at 1; source 0
     * means no source is picked, and 2 to 5 are the four source options.
     */
    private int signType = 1, source;
    /**
     * These fields hold the values that get posted; region, post and mobile start as empty
     * strings, while companyName, contact and email stay null until they are prefilled or typed.
     */
    private String province = "", city = "", area = "", companyName, contact, post = "", mobile = "", email, fairId;

    private UserSignInfo signInfo;
    private CityPickerDialog addressPopup;
    /**
     * Filled in initData in the order college, research, company, non-job, so the index plus 2
     * gives the source code.
     */
    private RelativeLayout[] fromLayouts = new RelativeLayout[4];

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_action_step1, null, false);
        rootView = view;

        // Arguments are required here; userSignInfo may be absent, in which case signInfo stays
        // null and the form starts blank with type 1.
        Bundle bundle = getArguments();
        fairId = bundle.getString("fairId");
        signInfo = (UserSignInfo) bundle.getSerializable("userSignInfo");
    }

    @Override
    public void initData() {
        projectTab = rootView.findViewById(R.id.tv_registration_action_project);
        requireTab = rootView.findViewById(R.id.tv_registration_action_require);
        expertTab = rootView.findViewById(R.id.tv_registration_action_expert);

        addressText = rootView.findViewById(R.id.tv_address);
        unitNameEdit = rootView.findViewById(R.id.et_unit_name);
        contactEdit = rootView.findViewById(R.id.et_contact);
        emailEdit = rootView.findViewById(R.id.et_email);

        collegeLayout = rootView.findViewById(R.id.rl_from_college);
        researchLayout = rootView.findViewById(R.id.rl_from_research_institutions);
        companyLayout = rootView.findViewById(R.id.rl_from_company);
        nonJobLayout = rootView.findViewById(R.id.rl_from_non_job_development);
        projectFromLayout = rootView.findViewById(R.id.ll_project_from);

        projectTab.setOnClickListener(this);
        requireTab.setOnClickListener(this);
        expertTab.setOnClickListener(this);

        collegeLayout.setOnClickListener(this);
        researchLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        nonJobLayout.setOnClickListener(this);

        addressText.setOnClickListener(this);
        rootView.findViewById(R.id.tv_next).setOnClickListener(this);

        fromLayouts[0] = collegeLayout;
        fromLayouts[1] = researchLayout;
        fromLayouts[2] = companyLayout;
        fromLayouts[3] = nonJobLayout;

        if (signInfo != null) {
            unitNameEdit.setText(signInfo.companyName);
            // The address shows empty only when all three parts are empty; otherwise the parts are
            // joined with single spaces.
            addressText.setText((TextUtils.isEmpty(signInfo.province) && TextUtils.isEmpty(signInfo.city)
                    && TextUtils.isEmpty(signInfo.area)) ? "" : signInfo.province + " " + signInfo.city + " " + signInfo.area);
            emailEdit.setText(signInfo.email);

            // A stored sign type of 0 falls back to 1, so a fresh record opens on the project tab.
            signType = signInfo.signType == 0 ? 1 : signInfo.signType;

            if (signType == 1) {
                projectTab.setBackgroundColor(getResources().getColor(R.color.white));
                requireTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                expertTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                projectFromLayout.setVisibility(View.VISIBLE);
                source = signInfo.source;
                // Restores the saved source highlight; a saved 0 leaves every option grey.
                selectFromOption(source);
            } else if (signType == 2) {
                projectTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                requireTab.setBackgroundColor(getResources().getColor(R.color.white));
                expertTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                projectFromLayout.setVisibility(View.GONE);
            } else {
                projectTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                requireTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                expertTab.setBackgroundColor(getResources().getColor(R.color.white));
                projectFromLayout.setVisibility(View.GONE);
            }

            // The fields are copied directly because the watchers are attached only after this
            // prefill, so submitting without edits resends the saved values.
            companyName = signInfo.companyName;
            contact = signInfo.contact;
            province = signInfo.province;
            city = signInfo.city;
            area = signInfo.area;
            email = signInfo.email;
            post = signInfo.post;
            mobile = signInfo.mobile;
        }

        // A non-empty session true name takes priority over the contact saved in the sign info.
        if (!TextUtils.isEmpty(UserSession.getTrueName())) {
            contact = UserSession.getTrueName();
            contactEdit.setText(UserSession.getTrueName());
        } else if (signInfo != null) {
            contact = signInfo.contact;
            contactEdit.setText(contact);
        }

        // Each watcher copies the trimmed text into its field after every edit, so the fields
        // always match what submitRegistration sends.
        unitNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                companyName = unitNameEdit.getText().toString().trim();
            }
        });

        contactEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                contact = contactEdit.getText().toString().trim();
            }
        });

        emailEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                email = emailEdit.getText().toString().trim();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement ProgressCallback, or this cast throws
        // ClassCastException when the fragment attaches.
        callback = (ProgressCallback) activity;
    }

    private boolean validateInput() {
        // The unit name is optional, but if it is non-empty its untrimmed length must be 4 to 20:
        // "abc" fails, and "" passes.
        if (!TextUtils.isEmpty(unitNameEdit.getText().toString().trim()) && (unitNameEdit.getText().toString().length() < 4
                || unitNameEdit.getText().toString().length() > 20)) {
            ToastUtils.showToast(getActivity(), R.string.unit_name_length_tip);
            return false;
        } else if (TextUtils.isEmpty(contactEdit.getText().toString().trim())) {
            ToastUtils.showToast(getActivity(), R.string.contact_null_tip);
            return false;
        } else if (contactEdit.getText().toString().length() < 2 || contactEdit.getText().toString().length() > 8) {
            ToastUtils.showToast(getActivity(), R.string.contact_length_tip);
            return false;
        } else if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(area)) {
            ToastUtils.showToast(getActivity(), R.string.address_all_tip);
            return false;
        } else if (TextUtils.isEmpty(email) || FormValidator.isValidEmail(emailEdit.getText().toString().trim())) {
            if (signType == 1 && source == 0) {
                ToastUtils.showToast(getActivity(), R.string.please_select_project_from);
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                hideKeyboard();
                showAddressPicker();
                break;
            case R.id.tv_registration_action_project:
                projectTab.setBackgroundColor(getResources().getColor(R.color.white));
                requireTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                expertTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                signType = 1;
                projectFromLayout.setVisibility(View.VISIBLE);
                // Coming back to the project tab resets source to the saved value, or to 0, so a
                // pick made earlier in this session is dropped.
                source = signInfo != null ? signInfo.source : 0;
                selectFromOption(source);
                break;
            case R.id.tv_registration_action_require:
                projectTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                requireTab.setBackgroundColor(getResources().getColor(R.color.white));
                expertTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                signType = 2;
                // source keeps its value while hidden, but submitRegistration sends it only for
                // type 1.
                projectFromLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_registration_action_expert:
                projectTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                requireTab.setBackgroundColor(getResources().getColor(R.color.border_gray));
                expertTab.setBackgroundColor(getResources().getColor(R.color.white));
                signType = 3;
                projectFromLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_from_college:
                // Each option stores its code, 2 to 5, and repaints all four layouts so that only
                // one stays highlighted.
                source = 2;
                selectFromOption(2);
                break;
            case R.id.rl_from_research_institutions:
                source = 3;
                selectFromOption(3);
                break;
            case R.id.rl_from_company:
                source = 4;
                selectFromOption(4);
                break;
            case R.id.rl_from_non_job_development:
                source = 5;
                selectFromOption(5);
                break;
            case R.id.tv_next:
                // Nothing is sent unless every check in validateInput passes.
                if (validateInput()) {
                    submitRegistration();
                }
                break;
        }
    }

    /**
     * 提交报名信息
     */
    private void submitRegistration() {

        // All values come from the fields; post and mobile are never edited on this screen, so
        // they carry the saved values or "".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eId", fairId);
        params.put("signType", signType + "");
        // The source parameter is added only for the project type, so types 2 and 3 post no
        // source.
        if (signType == 1) {
            params.put("source", source + "");
        }
        params.put("companyName", companyName);
        params.put("contact", contact);
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("email", email);
        params.put("post", post);
        params.put("mobile", mobile);

        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().registrationSignUrl);
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException e, Bundle bundle) {
                // Progress is dismissed before either branch, so both success and failure close
                // it.
                dismissProgress();
                // A status of 1 counts as success; every other code is passed to handleError.
                if (status == 1) {
                    ToastUtils.showToast(getActivity(), R.string.save_successfully);
                    // Saving back into signInfo lets later views of the same object show what was
                    // just submitted.
                    updateSignInfo();
                    if(callback != null) {
                        callback.onProgress(signType);
                    }
                } else {
                    handleError(status, e);
                }
            }
        });
        startTask(thread);
        addThread(thread);
    }

    /**
     * Writes the submitted values into the shared object in place; post and mobile are left as
     * they were, and nothing happens when there is no sign info.
     */
    private void updateSignInfo() {
        if (signInfo == null) {
            return;
        }
        signInfo.companyName = companyName;
        signInfo.contact = contact;
        signInfo.province = province;
        signInfo.city = city;
        signInfo.area = area;
        signInfo.email = email;
        signInfo.signType = signType;
        signInfo.source = source;
    }

    /**
     * 显示选择地区窗口
     */
    private void showAddressPicker() {
        // The dialog and its listener are built once and reused until one of the dismiss paths
        // clears the reference.
        if (addressPopup == null) {
            addressPopup = new CityPickerDialog(getActivity());
            addressPopup.setOnAddressSelectedListener(new CityPickerDialog.OnAddressSelectedListener() {

                @Override
                public void onAddressSelected(String p, String c, String a) {
                    province = p;
                    city = c;
                    area = a;
                    // With p="A", c="" and a="C" the label reads "A C"; with all three set it
                    // reads "A B C". If p or a is empty, the label keeps its old text even though
                    // the fields have already changed.
                    if (TextUtils.isEmpty(c) && !TextUtils.isEmpty(p) && !TextUtils.isEmpty(a)) {
                        addressText.setText(p + " " + a);
                    } else if (!(TextUtils.isEmpty(p) || TextUtils.isEmpty(a))) {
                        addressText.setText(p + " " + c + " " + a);
                    }
                }
            });
        }

        // Seeds the picker with the current selection so that it reopens on that selection.
        addressPopup.setAddress(province, city, area);
        // Shown anchored to the bottom-left of the window that holds the address label.
        addressPopup.showAtLocation(addressText, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the picker when the fragment is destroyed keeps it from outliving its activity.
        dismissAddressPopup();
        if (addressPopup != null) {
            addressPopup.dismiss();
            addressPopup = null;
        }
    }

    /**
     * Returns true only when it closed a picker that was showing; clearing the reference means the
     * next open builds a new dialog.
     */
    public boolean dismissAddressPopupIfShowing() {
        if (addressPopup != null && addressPopup.isShowing()) {
            addressPopup.dismiss();
            addressPopup = null;
            return true;
        }
        return false;
    }

    private void dismissAddressPopup() {
        if (addressPopup != null) {
            addressPopup.dismiss();
            addressPopup = null;
        }
    }

    /**
     * 隐藏软键盘
     */
    protected void hideKeyboard() {
        // The keyboard is hidden only when the window's soft input mode is not already
        // state-hidden and some focused view has a window token.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    // 来源编号从 2 开始，等于 fromLayouts 的下标加 2
    private void selectFromOption(int current) {
        // Each layout must hold an ImageView at child index 1, which is shown only for the
        // selected option; for example, current 4 highlights fromLayouts[2], and 0 clears all
        // four.
        for (int i = 0; i < fromLayouts.length; i++) {
            RelativeLayout layout = fromLayouts[i];
            if (current == i + 2) {
                layout.setBackgroundResource(R.drawable.pink_round_5_bg);
                ((ImageView) layout.getChildAt(1)).setVisibility(View.VISIBLE);
            } else {
                layout.setBackgroundResource(R.drawable.gray_round_5_bg);
                ((ImageView) layout.getChildAt(1)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置报名信息
     */
    public void setSignData(UserSignInfo info, String fair, ProductInfo pInfo) {
        // Only the fields read later by initData and submitRegistration change; views that are
        // already filled keep their text.
        signInfo = info;
        fairId = fair;
    }

    public void setProductList(ArrayList<String> products, boolean isRemote) {

    }

    @Override
    protected void loadData() {

    }
}
