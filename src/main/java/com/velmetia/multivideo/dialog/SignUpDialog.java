/*
 * Shows a sign-up form sized to match its parent in both directions, prefilled from the user
 * session, and returns the entries to an OnSignUpListener. The constructor inflates the layout,
 * sets it as content, wires the views and sizes the window, so everything is ready before show. On
 * submit, validateInput trims and checks the fields and stores them in name, companyName and
 * phone, which the click handler packs into a Bundle. Only a passing check with a listener set
 * leads to the callback and dismissal.
 */
package com.velmetia.multivideo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.velmetia.middleplugin.widget.BasePopupWindow;
import com.velmetia.multivideo.R;
import com.ky.syntask.utils.UserSession;

public class SignUpDialog extends BasePopupWindow {

    private OnSignUpListener listener;
    private Context context;
    private View view;
    private ImageView closeView;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText companyInput;

    /**
     * Filled as a side effect of validateInput and read right after by the submit handler, so
     * validation must run first.
     */
    private String name;
    private String companyName;
    private String phone;


    public SignUpDialog(Context context) {
        this.context = context;

        this.view = LayoutInflater.from(context).inflate(R.layout.sign_up_multi_video_layout, null, false);

        super.setContentView(view);
        setAnimationStyle(R.style.sign_up_dialog_animation);
        initViews();
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * Name is required at 2 to 8 chars, so a two-character name passes and a one-character one
     * fails; company may be blank but otherwise needs 4 to 20; phone is taken as is. Checks stop
     * at the first failure, which shows a toast.
     */
    private boolean validateInput() {
        name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(context, R.string.please_input_name);
            return false;
        }
        if (name.length() < 2 || name.length() > 8) {
            ToastUtils.showToast(context, "姓名的长度为2-8个字符");
            return false;
        }
        companyName = companyInput.getText().toString().trim();
        if (!TextUtils.isEmpty(companyName)) {
            if (companyName.length() < 4 || companyName.length() > 20) {
                ToastUtils.showToast(context, "单位名称的长度为4-20个字符");
                return false;
            }
        }
        phone = phoneInput.getText().toString().trim();
        return true;
    }


    private void initViews() {
        closeView = (ImageView) view.findViewById(R.id.iv_close);
        nameInput = (EditText) view.findViewById(R.id.et_name);

        // Authenticated users cannot edit the session name, while others get it as editable
        // default text.
        if (UserSession.isAuthenticated(context)) {
            nameInput.setEnabled(false);
            nameInput.setFocusable(false);
        }

        nameInput.setText(UserSession.getTrueName());

        phoneInput = (EditText) view.findViewById(R.id.et_phone);

        // Phone is always locked to the session's mobile number.
        phoneInput.setEnabled(false);
        phoneInput.setFocusable(false);
        phoneInput.setText(UserSession.getMobile());

        companyInput = (EditText) view.findViewById(R.id.et_company_name);

        view.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.ll_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    // An empty company entry is sent as "", not left out.
                    bundle.putString("companyName", companyName);
                    bundle.putString("phone", phone);

                    if (null != listener) {
                        listener.onSignUp(bundle);
                        dismiss();
                    }
                }

            }
        });
    }

    public void setListener(OnSignUpListener listener) {
        this.listener = listener;
    }

    public interface OnSignUpListener {
        void onSignUp(Bundle bundle);
    }

}
