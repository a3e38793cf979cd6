/*
 * Runs phone-number registration: the user picks a user type, requests an SMS code, fills in the
 * form and submits it. A successful register call stores the returned login info in UserSession. A
 * second signed request then fetches the NetEase IM token, and NimUIKit logs in with it. On
 * success the session is saved, a login broadcast is sent and MainActivity is opened. The SMS
 * button stays disabled during a 60-tick countdown kept in a static counter, so the remaining time
 * is shared with any other instance of this activity. Each network task goes through TaskUtil and
 * is passed to registerThread.
 */
package com.fentavik.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.task.GetNimUserResponse;
import com.velmetia.middleplugin.task.mode.NimUserInfo;
import com.velmetia.middleplugin.utils.SessionSaver;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.LoginResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.AppPrefs;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.MainActivity;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.activity.WebViewActivity;
import com.fentavik.dialog.SelectDialog;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.FormValidator;
import com.fentavik.utils.LogUtil2;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册页面，获取校验码后60秒内不可再次点击
 */

public class RegistActivity extends SideTransitionBaseActivity implements OnClickListener {
    /**
     * Seconds left before another SMS code may be requested. It is static, so all instances share
     * it; initViews reads it to resume the countdown display, and onDestroy resets it to 0.
     */
    public static int countdownSeconds = 0;
    EditText phoneEdit;
    private EditText checkCodeEdit;
    private EditText passwordEdit;

    private Button sendSmsButton;
    private Button registButton;

    private String tag = RegistActivity.class.getSimpleName();
    private String phone;
    private String password;
    private TextView memberAgreementView;
    private TextView serviceAgreementView;
    private AppCompatCheckBox agreeCheckBox;
    private TextView userTypeView;
    private LinearLayout moreLayout;
    private EditText companyEdit;
    private EditText contactEdit;
    /**
     * Created lazily on the first tap of the user type view and reused after that.
     */
    private SelectDialog userTypeDialog;
    /**
     * 0 means no type chosen yet, which blocks both the SMS request and registration; the dialog
     * sets 1 for its first item and 2 for any other.
     */
    private int userType = 0;
    /**
     * Placeholder only; initViews replaces it with the user_type_array resource, whose entries
     * become the dialog items.
     */
    private String[] userTypes = new String[2];

    /**
     * Ticks the SMS countdown once a second through the button's message queue, using the button
     * and activity held by the SMS callback that started it.
     */
    private static class CountdownRunnable implements Runnable {
        final SendSmsCallback callback;

        CountdownRunnable(SendSmsCallback callback) {
            super();
            this.callback = callback;
        }

        @Override
        public void run() {
            // Decrements before testing, so starting from 60 the label shows 59, 58, down to 1,
            // and the 60th tick takes the else branch about 60 seconds after the code was sent.
            countdownSeconds--;
            if (countdownSeconds > 0) {
                // Reposts itself only while time remains; the else branch ends the chain.
                this.callback.button.postDelayed(this, 1000);
                this.callback.button.setText(String.format(this.callback.activity.getString(R.string.timer_count),
                        "" + countdownSeconds));
            } else {
                this.callback.button.setText(this.callback.activity.getString(R.string.timer_request_code));
                // Re-enables the button only when the phone field holds at least 11 characters;
                // otherwise the button stays unclickable.
                if (this.callback.activity.phoneEdit.getEditableText().length() > 10)//手机打完
                    this.callback.button.setClickable(true);
            }
        }
    }

    // 发短信
    private static class SendSmsCallback implements TaskUtil.TaskCallback {
        final RegistActivity activity;
        final Button button;

        SendSmsCallback(RegistActivity activity, Button button) {
            super();
            this.activity = activity;
            this.button = button;
        }

        /**
         * Status 1 is treated as success and starts the 60-second countdown with the button still
         * disabled. Any other status re-enables the button at once, clears the counter and reports
         * the error through sendNetException.
         */
        @Override
        public void onComplete(int status, KyException e, Bundle data) {
            this.activity.closeProgressBar();
            if (status == 1) {
                countdownSeconds = 60;
                button.setText(String.format(this.activity.getString(R.string.timer_count), "" + countdownSeconds));
                // The first tick is delayed one second, so the label showing 60 stays up for a
                // full second before the runnable starts counting down.
                button.postDelayed(new CountdownRunnable(this), 1000);
            } else {
                button.setClickable(true);
                countdownSeconds = 0;
                this.activity.sendNetException(status, e);

            }
        }

    }

    /**
     * Called only after the IM login succeeds: stores the chosen user type and the trimmed phone
     * and password in AppPrefs, then replaces this screen with MainActivity.
     */
    private void startMainActivity() {
        phone = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        AppPrefs.setUseras(userType);
        AppPrefs.setUserName(phone);
        AppPrefs.setPassword(password);

        Intent intent = new Intent();
        intent.setClass(RegistActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Second step of registration, run after submitRegister has put the login info in UserSession.
     * It posts an empty signed request for the IM account; if the response carries a non-empty
     * token, it writes the token into the stored login info and starts the IM login. A missing
     * response, data or token ends the flow silently and leaves the user on this page.
     */
    private void getNimUser() {
        HashMap<String, String> params = new HashMap<String, String>();
        final SignedPostProtocol request = new SignedPostProtocol();
        request.setParams(params);
        request.setResponseClass(GetNimUserResponse.class);
        request.setUrl(ApiConfig.getInstance().nimUserUrl);
        TaskUtil.TaskThread thread = TaskUtil.startTask(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException e, Bundle bundle) {
                closeProgressBar();
                if (status == 1) {
                    GetNimUserResponse get_user_response = (GetNimUserResponse) request.getResponse();
                    if (get_user_response != null) {
                        NimUserInfo user_info = get_user_response.data;
                        if (user_info != null && !TextUtils.isEmpty(user_info.token)) {
                            // Changes the LoginInfo held by UserSession in place, so loginNim gets
                            // the user id from registration together with the new token.
                            UserSession.getLoginInfo().token = get_user_response.data.token;
                            loginNim(UserSession.getLoginInfo());
                        }
                    }
                } else {
                    sendNetException(status, e);
                }
            }
        });
        registerThread(thread);
    }

    /**
     * Returns true only when every check passes. Each failed check except an invalid phone shows a
     * toast. The checks run in order: user type chosen, valid phone, non-empty check code,
     * password of 6 to 16 characters, the company and contact fields for type 2, and finally the
     * agreement box. For example, a type 1 user with a valid phone, a code and an 8-character
     * password but the box unticked gets the agree_service_agreement toast.
     */
    private boolean validateInput() {
        String phone = phoneEdit.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces count toward its length.
        String password = passwordEdit.getText().toString();
        int tipResId = R.string.user_type_tip;
        if (userType == 0) {
            tipResId = R.string.user_type_tip;
        }
        else {
            // An invalid phone returns false without any toast from this method.
            if (FormValidator.isValidPhone(phone)) {
                if (TextUtils.isEmpty(checkCodeEdit.getText().toString()))//验证码
                    tipResId = R.string.please_input_check_code;
                else if (TextUtils.isEmpty(password))
                    tipResId = R.string.please_input_password;
                else {
                    if (password.length() < 6 || password.length() > 16)//密码长度应该为6-16位
                        tipResId = R.string.psw_lenght;
                    else {
                        // Only type 2 needs company and contact. The company must be 4 to 20
                        // characters and the contact 2 to 8, both measured untrimmed; each failure
                        // returns at once with its own toast.
                        if (2 == userType) {
                            if (TextUtils.isEmpty(companyEdit.getText().toString())) {
                                tipResId = R.string.unit_name_null_tip;
                                ToastUtils.showToast(this, tipResId);
                                return false;
                            }
                            if (companyEdit.getText().toString().length() < 4 || companyEdit.getText().toString().length() > 20) {
                                tipResId = R.string.unit_name_length_tip;
                                ToastUtils.showToast(this, tipResId);
                                return false;
                            }
                            if (TextUtils.isEmpty(contactEdit.getText().toString())) {
                                tipResId = R.string.contact_null_tip;
                                ToastUtils.showToast(this, tipResId);
                                return false;
                            }
                            if (contactEdit.getText().toString().length() < 2 || contactEdit.getText().toString().length() > 8) {
                                tipResId = R.string.contact_length_tip;
                                ToastUtils.showToast(this, tipResId);
                                return false;
                            }
                        }

                        // Reached only after the type-specific checks pass, so the agreement box
                        // is the last gate.
                        if (agreeCheckBox.isChecked())
                            return true;
                        else
                            tipResId = R.string.agree_service_agreement;
                    }
                }
            }
            else
                return false;
        }
        ToastUtils.showToast(this, tipResId);
        return false;
    }

    /**
     * Binds the form views and listeners. The extra company and contact block starts hidden while
     * no type is chosen, and the service agreement row is always hidden.
     */
    private void initViews() {
        moreLayout = (LinearLayout) findViewById(R.id.ll_regist_more);

        registButton = (Button) findViewById(R.id.bt_regist);
        userTypeView = (TextView) findViewById(R.id.tv_user_type);
        userTypeView.setOnClickListener(this);
        userTypes = getResources().getStringArray(R.array.user_type_array);
        companyEdit = (EditText) findViewById(R.id.et_regist_company);
        contactEdit = (EditText) findViewById(R.id.et_regist_contact);
        phoneEdit = (EditText) findViewById(R.id.et_regist_phone);
        checkCodeEdit = (EditText) findViewById(R.id.et_regist_check_code);
        passwordEdit = (EditText) findViewById(R.id.et_regist_password);
        sendSmsButton = (Button) findViewById(R.id.bt_send_sms);
        memberAgreementView = (TextView) findViewById(R.id.tv_regist_agreement);
        serviceAgreementView = (TextView) findViewById(R.id.tv_service_agreement);
        agreeCheckBox = (AppCompatCheckBox)findViewById(R.id.cbPrivateService);
        initMemberAgreement();
        initServiceAgreement();

        // 服务协议默认隐藏
        findViewById(R.id.ll_service_agreement).setVisibility(View.GONE);
        sendSmsButton.setOnClickListener(this);// 发送(获取)验证码********
        registButton.setOnClickListener(this);
        sendSmsButton.setClickable(true);
        if (userType == 0) {
            moreLayout.setVisibility(View.GONE);
        }
        // If a countdown is still running when the screen is built, this shows the remaining time
        // and keeps the button disabled. The runnable never decrements the counter; it only
        // mirrors the value CountdownRunnable leaves, checks it again every second, and restores
        // the request label once it reaches 0.
        if (countdownSeconds > 0) {
            sendSmsButton.setClickable(false);
            sendSmsButton.setText(String.format(getString(R.string.timer_count), "" + countdownSeconds));
            sendSmsButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (countdownSeconds > 0) {
                        sendSmsButton.postDelayed(this, 1000);
                        sendSmsButton.setText(String.format(getString(R.string.timer_count), "" + countdownSeconds));
                        sendSmsButton.setClickable(false);
                    } else {
                        sendSmsButton.setText(getString(R.string.timer_request_code));
                        if (phoneEdit.getEditableText().length() > 10) {
                            sendSmsButton.setClickable(true);// 能够点击获取验证码了********
                        }
                    }
                }
            }, 1000);
        }
    }

    /**
     * 登录网易云信
     */
    private void loginNim(final LoginResponse.LoginInfo loginInfo) {
        // Logs in to the IM service with the user id from registration and the fetched token. A
        // failure is only logged and an exception is ignored, so the user stays here with no
        // message.
        NimUIKit.login(new LoginInfo(loginInfo.userId, loginInfo.token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                LogUtil2.log(tag, "网易云账号登录成功");
                SessionSaver.save(loginInfo);
                //发送一个广播
                Intent intent = new Intent("action.login.success");
                // Only receivers holding the app's RECEIVE_MSG permission get the login broadcast.
                sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");
                setResult(RESULT_OK);

                startMainActivity();
                finish();
            }

            @Override
            public void onFailed(int i) {
                LogUtil2.log(tag, "网易云账号登录失败");
            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    // 提交注册信息
    private void submitRegister() {
        // Builds the register request from the form. The password is sent untrimmed, unit and
        // contactName are sent only for type 2, and useras always carries the numeric type.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneEdit.getText().toString().trim());
        params.put("captcha", checkCodeEdit.getText().toString().trim());
        params.put("password", passwordEdit.getText().toString());
        if (2 == userType) {
            params.put("unit", companyEdit.getText().toString().trim());
            params.put("contactName", contactEdit.getText().toString().trim());
        }
        params.put("useras", String.valueOf(userType));
        final SignedPostProtocol request = new SignedPostProtocol();
        request.setParams(params);
        request.setResponseClass(LoginResponse.class);
        request.setUrl(ApiConfig.getInstance().registerUrl);// 注册
        TaskUtil.TaskThread thread = TaskUtil.startTask(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException e, Bundle bundle) {
                closeProgressBar();
                // On success the returned LoginInfo goes into UserSession and the flow continues
                // with getNimUser. A success status with no body or no data shows the toast but
                // stops there.
                if (status == 1) {
                    LoginResponse login_response = (LoginResponse) request.getResponse();
                    // Shown whenever the status is 1, before the response body is checked.
                    ToastUtils.showToast(RegistActivity.this, getString(R.string.register_succefully));
                    if (login_response != null) {
                        LoginResponse.LoginInfo data = login_response.data;
                        if (null != data) {
                            UserSession.setLoginInfo(data);
                            getNimUser();
                        }
                    }
                } else {
                    sendNetException(status, e);
                }
            }
        });
        startProgressBarThread(thread);
        registerThread(thread);
    }

    /**
     * Sends the code only when the agreement box is ticked and the phone is valid. The button is
     * made unclickable before the request, so later taps are ignored until SendSmsCallback either
     * starts the countdown or re-enables it.
     */
    private void sendSms(View button) {

        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showToast(this, R.string.agree_service_agreement);
            return;
        }

        Button button1 = (Button) button;

        if (!FormValidator.isValidPhone(phoneEdit.getText().toString().trim()))
            return;
        LogUtil2.log(this.tag, "postSendSms");
        button1.setClickable(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneEdit.getText().toString().trim());
        params.put("serviceType", "1");
        // Sends the selected type, which onClick has already checked is not 0.
        params.put("useras", String.valueOf(userType));
        final SignedPostProtocol request = new SignedPostProtocol();
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        request.setUrl(ApiConfig.getInstance().sendSmsUrl);
        TaskUtil.TaskThread thread = TaskUtil.startTask(request, new SendSmsCallback(this, button1));
        startProgressBarThread(thread);
        registerThread(thread);
    }

    /**
     * Turns the member agreement text into two links. The span starting at the first "《" covers
     * six characters and opens the member agreement page. The span starting at the last "《" covers
     * eight characters and opens the privacy statement. The resource text must contain "《" with
     * that many characters after it, or setSpan throws an IndexOutOfBoundsException.
     */
    private void initMemberAgreement() {
        String protocolOfKeyi = getResources().getString(R.string.agree_member_protocol_of_keyi);
        SpannableStringBuilder spannableStrBuilder = new SpannableStringBuilder();
        spannableStrBuilder.append(protocolOfKeyi);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // A fast repeated tap is dropped, so only one WebView screen opens.
                if(ClickUtil.isFastClick()){
                    return;
                }

                String phone_rule_url = "https://www.techportal.example/app/server/serviceagree.aspx";
                openWebView(phone_rule_url, getResources().getString(R.string.protocol_member));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Links are drawn in the theme colour with no underline.
                ds.setColor(getResources().getColor(R.color.theme_color));
                ds.setUnderlineText(false);
            }

        };
        int startFlag = protocolOfKeyi.indexOf("《");
        spannableStrBuilder.setSpan(clickSpan, startFlag, startFlag + 6, 0);

        clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                if(ClickUtil.isFastClick()){
                    return;
                }

                String privacy_rule_url = "https://www.techportal.example/app/privacy/detail.aspx";
                openWebView(privacy_rule_url, "隐私保护声明");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.theme_color));
                ds.setUnderlineText(false);
            }

        };
        int endFlag = protocolOfKeyi.lastIndexOf("《");
        spannableStrBuilder.setSpan(clickSpan, endFlag, endFlag + 8, 0);

        // LinkMovementMethod is what lets the ClickableSpans receive taps; the transparent
        // highlight hides the press highlight it would otherwise draw.
        memberAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
        memberAgreementView.setHighlightColor(getResources().getColor(R.color.transparent));
        memberAgreementView.setText(spannableStrBuilder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Same link setup for the service agreement text, with one span of nine characters starting at
     * the first "《"; initViews hides its row.
     */
    private void initServiceAgreement() {
        String protocolOfKeyi = getResources().getString(R.string.agree_protocol_of_keyi);
        SpannableStringBuilder spannableStrBuilder = new SpannableStringBuilder();
        spannableStrBuilder.append(protocolOfKeyi);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(ClickUtil.isFastClick()){
                    return;
                }
                String phone_rule_url = "";
                openWebView(phone_rule_url, getResources().getString(R.string.protocol_service));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.theme_color));
                ds.setUnderlineText(false);
            }

        };
        int startFlag = protocolOfKeyi.indexOf("《");
        spannableStrBuilder.setSpan(clickSpan, startFlag, startFlag + 9, 0);
        serviceAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
        serviceAgreementView.setHighlightColor(getResources().getColor(R.color.transparent));
        serviceAgreementView.setText(spannableStrBuilder, TextView.BufferType.SPANNABLE);
    }

    /**
     * 显示用户类型选择框
     */
    private void showUserTypeDialog() {
        // Built once; later calls just show the same dialog again.
        if (null == userTypeDialog) {
            userTypeDialog = new SelectDialog(this);
            userTypeDialog.setDialogTitle(getString(R.string.user_type));
            userTypeDialog.setItems(userTypes);
            userTypeDialog.setOnItemSelectListener(new SelectDialog.OnItemSelectListener() {
                @Override
                public void onItemSelected(int position, String str) {
                    // Position 0 maps to type 1 and hides the company and contact fields; any
                    // other position maps to type 2 and shows them. Choosing again overwrites the
                    // type; hidden fields keep their text but are neither validated nor submitted
                    // for type 1.
                    if (position == 0) {
                        userType = 1;
                        userTypeView.setText(str);
                        userTypeView.setTextColor(ContextCompat.getColor(RegistActivity.this, R.color.domain_word_color));
                        moreLayout.setVisibility(View.GONE);
                    } else {
                        userTypeView.setText(str);
                        userType = 2;
                        userTypeView.setTextColor(ContextCompat.getColor(RegistActivity.this, R.color.domain_word_color));
                        moreLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        userTypeDialog.show();
    }

    /**
     * Opens WebViewActivity only when a network is available, passing the page address under the
     * com.fentavik.string extra and the title under title; otherwise it shows the network error
     * toast.
     */
    private void openWebView(String url, String titleName) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, this.getString(R.string.exception_net_error));
            return;
        }
        Intent webView = new Intent(this, WebViewActivity.class);
        webView.putExtra("com.fentavik.string", url);
        webView.putExtra("title", titleName);
        startActivity(webView);
    }

    @Override
    public void onClick(View view) {

        // One fast-click guard covers all three clickable views, so a quick second tap on any of
        // them is ignored.
        if(ClickUtil.isFastClick()){
            return;
        }

        switch (view.getId()) {
            case R.id.bt_send_sms:// 获取(发送)验证码
    
                // The SMS request needs a type because it sends useras.
                if (userType == 0) {
                    ToastUtils.showToast(this, R.string.user_type_tip);
                }
                else {
                    sendSms(view);
                }
                break;
            case R.id.bt_regist:
                // Registration is submitted only after validateInput passes; its toasts explain
                // any failure.
                if (validateInput())
                    submitRegister();
                break;
            case R.id.tv_user_type:
                showUserTypeDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(getString(R.string.register), R.layout.regist_activity, true, R.id.topic_view);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared counter so a new instance starts with the SMS button enabled; a tick
        // that is still queued then takes its finishing branch and stops reposting.
        countdownSeconds = 0;
    }
}
