/*
 * Binds or changes the user's mobile number; the launching bundle gives type 3 for bind or 4 for
 * change. The user requests an SMS code, which starts a 60-second resend countdown, then presses
 * the title bar's right text, and validateInput gates one of three signed requests. A plain bind
 * or change updates the session mobile and finishes with RESULT_OK. When thirdType and thirdId are
 * both present, the bind response becomes the session login info, a NIM token is fetched and a
 * NetEase IM login finishes the flow. A -15 result first offers a rebind dialog.
 */
package com.fentavik.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.task.GetNimUserResponse;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.velmetia.middleplugin.utils.UserInfoUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.LoginResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.callback.ResultCallback;
import com.fentavik.dialog.PromptDialog;
import com.fentavik.protocol.data.ThirdBindMobileFirstResponse;
import com.fentavik.utils.FormValidator;
import com.fentavik.utils.LogUtil2;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;

public class BindMobileActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private String logTag = BindMobileActivity.class.getSimpleName();

    private EditText mobileEdit;
    private EditText checkCodeEdit;
    private TextView sendCodeButton;
    private LinearLayout passwordLayout;
    private EditText passwordEdit;

    /**
     * Seconds left before another code can be requested; 0 when no countdown is running.
     */
    private int countdown = 0;

    private int type = 0; // 类型 3绑定手机号或 4改变绑定手机号
    /**
     * mobile, captcha and password are copied from the inputs in onRightTextClick after validation
     * and read by bindMobile and changeMobile; submitThirdBind reads the edit texts directly.
     */
    private String mobile = "";
    private String captcha = "";
    private String password = "";
    private String thirdType = "";
    private String thirdId = "";

    /**
     * Created lazily by showDialog and reused, so repeated rebind prompts share one dialog.
     */
    private PromptDialog confirmDialog = null;

    // 获取网易云信token
    private void getNimUser() {
        // Sends an empty parameter map. No progress bar is started here: the one started by
        // submitThirdBind is still showing, and this callback closes it.
        HashMap<String, String> params = new HashMap<String, String>();
        SignedPostProtocol getNimUserProtocol = new SignedPostProtocol();
        getNimUserProtocol.setParams(params);
        getNimUserProtocol.setResponseClass(GetNimUserResponse.class);
        getNimUserProtocol.setUrl(ApiConfig.getInstance().getNimUserUrl);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(getNimUserProtocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int code, KyException e, Bundle bundle) {
                closeProgressBar();
                if (1 == code) {
                    GetNimUserResponse response = (GetNimUserResponse) getNimUserProtocol.getResponse();
                    // The token is written into the login info that submitThirdBind stored, and
                    // that same object goes to loginNim. A missing response, missing data or empty
                    // token clears the session login info instead.
                    if (response != null && response.data != null && !TextUtils.isEmpty(response.data.token)) {
                        UserSession.getLoginInfo().token = response.data.token;
                        // 登录云信
                        loginNim(UserSession.getLoginInfo());
                    } else {
                        UserSession.setLoginInfo(null);
                        ToastUtils.showToast(BindMobileActivity.this, "获取网易云Token失败");
                    }
                } else {
                    // Any result other than 1 also discards the login info saved from the
                    // third-party bind.
                    UserSession.setLoginInfo(null);
                    sendNetException(code, e);
                }
            }
        });
        registerThread(taskThread);
    }

    // 输入验证
    private boolean validateInput() {
        // An invalid mobile returns false with no prompt set here. After that, the first failing
        // rule sets promptId: empty code, then (for type 4 only) an empty password, then a length
        // outside 6 to 16. For example, a 5-character password gives password_lenght_tip, while
        // lengths 6 and 16 both pass. A promptId of 0 means the input is valid.
        if (!FormValidator.checkMobile(mobileEdit.getText().toString().trim())) {
            return false;
        }
        int promptId = 0;
        if (TextUtils.isEmpty(checkCodeEdit.getText().toString().trim())) {
            promptId = R.string.please_input_check_code;
        } else {
            // 修改手机号输入密码验证
            if (type == 4) {
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    promptId = R.string.please_input_password;
                } else if (passwordEdit.getText().toString().length() < 6 || passwordEdit.getText().toString().length() > 16) {
                    promptId = R.string.password_lenght_tip;
                }
            }
        }
        if (promptId != 0) {
            ToastUtils.showToast(this, promptId);
            return false;
        } else {
            return true;
        }
    }

    // 绑定手机号
    private void bindMobile() {
        // Uses the values captured in onRightTextClick. On result 1 the session mobile is updated
        // before the screen finishes.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        params.put("useras", UserSession.getUseras());
        SignedPostProtocol bindMobileProtocol = new SignedPostProtocol();
        bindMobileProtocol.setParams(params);
        bindMobileProtocol.setResponseClass(ThirdBindMobileFirstResponse.class);
        bindMobileProtocol.setUrl(ApiConfig.getInstance().bindMobileUrl);
        final TaskUtil.TaskThread taskThread = TaskUtil.startTask(bindMobileProtocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int code, KyException e, Bundle bundle) {
                closeProgressBar();
                if (1 == code) {
                    ToastUtils.showToast(BindMobileActivity.this, R.string.bind_success);
                    UserSession.setMobile(mobile);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    sendNetException(code, e);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    // 更改手机号
    private void changeMobile() {
        // Sends the new number with the code and password but no useras. Success updates the
        // session mobile the same way as bindMobile.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("newMobile", mobile);
        params.put("captcha", captcha);
        params.put("password", password);
        SignedPostProtocol changeMobileProtocol = new SignedPostProtocol();
        changeMobileProtocol.setParams(params);
        changeMobileProtocol.setResponseClass(BaseResponse.class);
        changeMobileProtocol.setUrl(ApiConfig.getInstance().changeMobileUrl);
        final TaskUtil.TaskThread taskThread = TaskUtil.startTask(changeMobileProtocol, new TaskUtil
                .TaskCallback() {
            @Override
            public void onComplete(int code, KyException e, Bundle bundle) {
                closeProgressBar();
                if (1 == code) {
                    ToastUtils.showToast(BindMobileActivity.this, BindMobileActivity.this.getString(R.string.change_sucess));
                    UserSession.setMobile(mobile);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    sendNetException(code, e);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    private void initViews() {
        mobileEdit = (EditText) findViewById(R.id.et_phone);
        checkCodeEdit = (EditText) findViewById(R.id.et_check_code);
        sendCodeButton = (TextView) findViewById(R.id.tv_get_check_code);
        sendCodeButton.setOnClickListener(this);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_bind_mobile_password);
        passwordEdit = (EditText) findViewById(R.id.et_bind_mobile_password);
        // The password row is shown only when changing a number, matching validateInput, which
        // checks the password only for type 4.
        switch (type) {
            case 3:
                passwordLayout.setVisibility(View.GONE);
                break;
            case 4:
                passwordLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Logs into NetEase IM with the session user id and the fetched token. Only on success is the
     * user info saved, the login broadcast sent (receivers must hold the given permission) and the
     * screen finished. Failure only logs and an exception is ignored, so in both cases the screen
     * stays open.
     */
    private void loginNim(LoginResponse.LoginInfo loginInfo) {
        // IM 登录
        LoginInfo info = new LoginInfo(loginInfo.userId, loginInfo.token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {

                    @Override
                    public void onSuccess(LoginInfo param) {
                        LogUtil2.log(logTag, "网易云账号登录成功");
                        // 存储用户信息
                        UserInfoUtils.saveUserInfo(loginInfo);
                        // 发送登录成功通知
                        Intent intent = new Intent("action.login.success");
                        sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtil2.log(logTag, "网易云账号登录失败");
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                };
        NimUIKit.login(info, callback);
    }

    /**
     * rebind is "" on the first attempt from onRightTextClick and "1" after the user confirms the
     * dialog. useras is fixed at "1", the same value requestSmsCode sends when third-party info is
     * present.
     */
    private void submitThirdBind(final String rebind) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobileEdit.getText().toString().trim());
        params.put("captcha", checkCodeEdit.getText().toString().trim());
        params.put("third", thirdType);
        params.put("thirdId", thirdId);
        params.put("useras", "1");
        params.put("rebind", rebind);
        SignedPostProtocol submitThirdBindProtocol = new SignedPostProtocol();
        submitThirdBindProtocol.setParams(params);
        submitThirdBindProtocol.setResponseClass(LoginResponse.class);
        submitThirdBindProtocol.setUrl(ApiConfig.getInstance().thirdBindMobileUrl);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(submitThirdBindProtocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int code, KyException e, Bundle bundle) {
                // On success the progress bar is not closed here; getNimUser's callback closes it
                // once the token request returns.
                if (1 == code) {
                    LoginResponse response = (LoginResponse) submitThirdBindProtocol.getResponse();
                    if (response != null && response.data != null) {
                        UserSession.setLoginInfo(response.data);
                        getNimUser();
                    }
                } else {
                    closeProgressBar();
                    // A -15 result opens the rebind confirmation instead of an error message.
                    if (code == -15) {
                        showDialog();
                    } else {
                        sendNetException(code, e);
                    }
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * serviceType is the screen type, 3 or 4. The button stays clickable while this request runs;
     * startTimer disables it only after the server returns 1.
     */
    private void requestSmsCode() {
        if (!FormValidator.checkMobile(mobileEdit.getText().toString().trim())) {
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobileEdit.getText().toString().trim());
        params.put("serviceType", "" + type);
        // The third-party useras "1" is used only when both thirdType and thirdId are non-empty;
        // otherwise the session's value is sent.
        params.put("useras", TextUtils.isEmpty(thirdType) || TextUtils.isEmpty(thirdId) ? UserSession.getUseras() : "1");
        SignedPostProtocol smsProtocol = new SignedPostProtocol();
        smsProtocol.setParams(params);
        smsProtocol.setResponseClass(BaseResponse.class);
        smsProtocol.setUrl(ApiConfig.getInstance().sendSmsCodeUrl);
        final TaskUtil.TaskThread taskThread = TaskUtil.startTask(smsProtocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int code, KyException e, Bundle bundle) {
                closeProgressBar();
                if (1 == code) {
                    startTimer();
                } else {
                    sendCodeButton.setClickable(true);
                    // 验证码发送失败
                    countdown = 0;
                    sendNetException(code, e);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * 显示对话框
     */
    private void showDialog() {
        // The dialog is created once and reconfigured on every call, so texts and listeners from a
        // previous showing are replaced.
        if (confirmDialog == null) {
            confirmDialog = new PromptDialog(this);
        }
        // Not cancelable, so the user must press a button. Only the right button resubmits with
        // rebind "1"; cancel and dismiss do nothing.
        confirmDialog.setCancelable(false);
        // Content is set only for qq, weixin and weibo, so any other thirdType keeps whatever
        // content the dialog already had.
        if ("qq".equals(thirdType)) {
            confirmDialog.setContent("该手机号已绑定其他QQ，是否继续绑定？");
        } else if ("weixin".equals(thirdType)) {
            confirmDialog.setContent("该手机号已绑定其他微信，是否继续绑定？");
        } else if ("weibo".equals(thirdType)) {
            confirmDialog.setContent("该手机号已绑定其他微博，是否继续绑定？");
        }
        confirmDialog.setRightText(getString(R.string.confirm));
        confirmDialog.setLeftText(getString(R.string.common_cancel));
        confirmDialog.setListener(new ResultCallback() {
            @Override
            public void onResult(Bundle bundle) {
                submitThirdBind("1");
            }

            @Override
            public void cancel() {

            }
        });

        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        confirmDialog.show();
    }

    /**
     * Shows 60, then a runnable fires every 1000 ms and decrements first, so one second later the
     * text shows 59. On the tick where countdown goes from 1 to 0, the label is reset and the
     * button re-enabled, about 60 seconds after the start. While above zero, the runnable reposts
     * itself before updating the text.
     */
    private void startTimer() {
        sendCodeButton.setClickable(false);
        countdown = 60;
        sendCodeButton.setText(String.format(getString(R.string.timer_count), String.valueOf(countdown)));
        sendCodeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdown--;
                if (countdown > 0) {
                    sendCodeButton.postDelayed(this, 1000);
                    sendCodeButton.setText(String.format(getString(R.string.timer_count), String.valueOf(countdown)));
                } else {
                    sendCodeButton.setText(R.string.timer_request_code);
                    sendCodeButton.setClickable(true);
                }
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        // Only the code button uses this listener; submitting comes from the title bar's right
        // text through onRightTextClick.
        switch (v.getId()) {
            case R.id.tv_get_check_code:
                requestSmsCode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras the screen finishes at once. type picks the title and right-text label:
        // bind for 3, save for 4. initViews must follow so the layout exists before views are
        // looked up. thirdType and thirdId are null when not supplied, which TextUtils.isEmpty
        // treats as empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            thirdType = bundle.getString("thirdType");
            thirdId = bundle.getString("thirdId");
            switch (type) {
                case 3:
                    setContentViewWithTitleResAndRightText(R.string.bind_mobile, R.layout.bind_mobile_activity,
                            R.string.common_bind, false, 0);
                    break;
                case 4:
                    setContentViewWithTitleResAndRightText(R.string.change_mobile, R.layout.bind_mobile_activity,
                            R.string.common_save, false, 0);
                    break;
            }
            initViews();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRightTextClick() {
        super.onRightTextClick();
        // Inputs are copied into the fields only after validation passes. For type 3, third-party
        // details select submitThirdBind with an empty rebind flag, otherwise bindMobile; type 4
        // always goes to changeMobile.
        if (validateInput()) {
            mobile = mobileEdit.getText().toString().trim();
            captcha = checkCodeEdit.getText().toString().trim();
            password = passwordEdit.getText().toString();
            switch (type) {
                case 3:
                    // 绑定手机号
                    if (!TextUtils.isEmpty(thirdType) && !TextUtils.isEmpty(thirdId)) {
                        submitThirdBind("");
                    } else {
                        bindMobile();
                    }
                    break;
                case 4:
                    // 修改手机号
                    changeMobile();
                    break;
            }
        }
    }
}
