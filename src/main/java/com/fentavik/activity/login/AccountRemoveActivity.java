/*
 * Lets the signed-in user delete their account after confirming with an SMS code sent to the
 * session's mobile number. The send button triggers a signed code request whose result goes to
 * SendCodeCallback, which with CountdownTask runs a 60-second resend countdown through the static
 * sendCodeSecondsLeft. The confirm button requires a non-empty code and shows a confirmation
 * dialog, and only then is the removal posted. On success, stored user info is cleared,
 * LoginActivity is opened and the screen finishes with RESULT_OK.
 */
package com.fentavik.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.velmetia.middleplugin.utils.UserInfoUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.AppPrefs;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.callback.ResultCallback;
import com.fentavik.dialog.PromptDialog;
import com.fentavik.utils.FormValidator;
import com.fentavik.utils.LogUtil2;

import java.util.HashMap;

public class AccountRemoveActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    private AppCompatTextView tipView;
    private AppCompatEditText checkCodeEdit;
    private Button sendCodeButton;
    private Button confirmButton;
    private String mobile;

    /**
     * Seconds until the send-code button can be pressed again. It is static so SendCodeCallback
     * and CountdownTask can set and decrement it; it is set to 60 on a successful send and to 0 on
     * failure.
     */
    public static int sendCodeSecondsLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(getString(R.string.account_remove), R.layout.account_remove_activity, true, R.id.topic_view);
        mobile = UserSession.getMobile();
        initViews();
        // The regex keeps the first three and last four digits of an eleven-digit run and masks
        // the middle four, so 12345678901 becomes 123****8901. A number that doesn't match is
        // shown unchanged.
        tipView.setText(String.format(getString(R.string.account_remove_tip),mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2")));
    }

    /**
     * The code is captured when the dialog is built, so later edits to the field don't change what
     * gets submitted. Cancelling does nothing and leaves the screen as it was.
     */
    private void showConfirmDialog(final String code) {
        PromptDialog dialog = new PromptDialog(this, "提示", "确认注销当前账号：" + mobile, "取消", "确定");
        dialog.setRightTextColor(ContextCompat.getColor(this, R.color.blue));
        dialog.setListener(new ResultCallback() {
            @Override
            public void onResult(Bundle bundle) {
                submitRemove(code);
            }

            @Override
            public void cancel() {

            }
        });
        dialog.show();
    }

    /**
     * Posts the session mobile, the entered code and the stored user type. Only a result code of 1
     * counts as success; any other code goes to sendNetException and the user stays here to retry.
     */
    private void submitRemove(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", mobile);
        params.put("captcha", code);
        params.put("useras", String.valueOf(AppPrefs.getUserType()));
        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);
        protocol.setUrl(ApiConfig.getInstance().accountRemoveUrl);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int code, KyException e, Bundle bundle) {
                closeProgressBar();
                if (1 == code) {
                    ToastUtils.showToast(AccountRemoveActivity.this,R.string.account_remove_success);
                    // Stored user info is cleared first, then LoginActivity is started, and only
                    // after that is RESULT_OK set and this screen closed.
                    UserInfoUtils.clearUserInfo();
                    navigateToLogin();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    sendNetException(code, e);
                }
            }
        });
        // The same task thread drives the progress bar and is registered with the activity;
        // closeProgressBar in the callback ends the bar on every result.
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    private void initViews() {
        tipView = (AppCompatTextView) findViewById(R.id.tvRemoveTip);
        checkCodeEdit = (AppCompatEditText) findViewById(R.id.et_account_remove_check_code);
        sendCodeButton = (Button) findViewById(R.id.bt_send_code);
        confirmButton = (Button) findViewById(R.id.bt_confirm);
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Returns without a request if the session mobile fails FormValidator.checkMobile. Otherwise
     * the button is made unclickable before sending. SendCodeCallback makes it clickable again on
     * failure, and CountdownTask does so when the countdown reaches zero.
     */
    private void requestSmsCode(View v) {
        final Button sendCodeBtn = (Button) v;
        if (!FormValidator.checkMobile(mobile.trim())) {
            return;
        }
        LogUtil2.log("AccountRemoveActivity", "postSendSms");
        sendCodeBtn.setClickable(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile.trim());
        params.put("serviceType", "" + 6);
        params.put("useras", String.valueOf(AppPrefs.getUserType()));
        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);
        protocol.setUrl(ApiConfig.getInstance().sendSmsCodeUrl);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new SendCodeCallback(this, sendCodeBtn));
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * Only emptiness is checked after trimming, so a code of spaces is rejected but any other text
     * reaches the confirmation dialog.
     */
    private void checkCodeAndConfirm() {
        String code = checkCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(this, R.string.please_input_check_code);
            return;
        }
        showConfirmDialog(code);
    }

    private void navigateToLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Dispatches by view id; both buttons share this listener, which initViews sets.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_send_code) {
            requestSmsCode(v);
        } else if (id == R.id.bt_confirm) {
            checkCodeAndConfirm();
        }
    }
}
