/*
 * Drives the sign-in screen: a password form plus QQ, Weixin and Weibo authorization, all ending
 * in one server login request. initViews wires the clickable views to onClick, which dispatches by
 * view id. The login button validates the form and calls requestLogin with empty third-party
 * fields. Each platform icon starts a PlatformAuthorizer whose callbacks go through
 * sendLoginResult to messageHandler, which calls requestLogin with the platform id. userType and
 * userName are shared by the form, validation and the request callback. A login whose response has
 * a mobile saves the session, broadcasts and finishes; other paths lead to mobile binding, and
 * RESULT_OK from binding or registering also finishes this screen.
 */
package com.fentavik.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.LoginResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.AppPrefs;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.activity.WebViewActivity;
import com.fentavik.dialog.SelectDialog;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.FormValidator;

import java.util.HashMap;

/**
 * 登录页
 */
public class LoginActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private String logTag = LoginActivity.class.getSimpleName();

    /**
     * Holds 1 or 2 after initViews, matching the first or second entry of userTypeArray;
     * validateInput treats 0 as no type chosen, and requestLogin sends the value as the "useras"
     * parameter.
     */
    private int userType = 0;

    /**
     * Replaced by the R.array.user_type_array resource in initViewsAndEvents; index 0 corresponds
     * to userType 1 and index 1 to userType 2.
     */
    private String[] userTypeArray = new String[2];

    private TextView userTypeView;

    /**
     * Created on the first tap of the type label and kept, so its items and listener are set only
     * once.
     */
    private SelectDialog userTypeDialog;

    private EditText userIdEdit;

    private EditText passwordEdit;

    private TextView loginButton;

    private ImageView qqLoginIcon;

    private ImageView weixinLoginIcon;

    private ImageView weiboLoginIcon;

    private TextView registerButton;

    /**
     * Set only by validateInput, from the trimmed account field. requestLogin sends it for
     * password logins and, when non-empty, saves it as the last account after a successful
     * response.
     */
    private String userName;

    /**
     * Receives the Message objects built by sendLoginResult. The what codes match its isSuccess
     * values: 0 carries a bundle for login, 1 shows the failure toast, 2 shows the cancel toast.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            int what = msg.what;
            switch (what) {
                case 0:
                    Bundle bundle = msg.getData();
                    //用户id
                    String thirdId = bundle.getString("userId");
                    //第三方类型
                    String thirdType = bundle.getString("thirdType");
                    //第三方昵称
                    String thirdName = bundle.getString("thirdName");
                    // These bundle keys must stay identical to the ones written in
                    // sendLoginResult, or requestLogin gets nulls and takes the password branch.
                    requestLogin(thirdType, thirdId, thirdName);
                    break;
                case 1:
                    //授权登录失败
                    ToastUtils.showToast(LoginActivity.this, getString(R.string.auh_login_fail));
                    break;
                case 2:
                    //授权取消
                    ToastUtils.showToast(LoginActivity.this, getString(R.string.cancel_login));
                    break;
                default:
                    break;
            }
        }
    };

    private TextView serviceAgreementText;
    private TextView registAgreementText;
    private AppCompatCheckBox privateServiceCheckBox;
    private AppCompatCheckBox kyServiceCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes before initViewsAndEvents, whose findViewById lookups expect the views of
        // login_activity.
        setTitleBar("", R.layout.login_activity, false, 0);
        // 初始化视图控件和按钮点击事件
        initViewsAndEvents();
    }

    private void initViewsAndEvents() {
        // Loaded before initViews, which indexes this array with the stored user type.
        userTypeArray = getResources().getStringArray(R.array.user_type_array);
        initViews();
    }

    private void initViews() {
        //显示qq,微博登录
        findViewById(R.id.iv_login_qq).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_login_weibo).setVisibility(View.VISIBLE);
        serviceAgreementText = (TextView) findViewById(R.id.tv_service_agreement);
        privateServiceCheckBox = (AppCompatCheckBox) findViewById(R.id.cbPrivateService);
        kyServiceCheckBox = (AppCompatCheckBox) findViewById(R.id.cbKyService);
        registAgreementText = (TextView) findViewById(R.id.tv_regist_agreement);
        // The whole service-agreement row is hidden, so only the member and privacy links in
        // registAgreementText can be seen, although initServiceAgreement still builds its span.
        findViewById(R.id.ll_service_agreement).setVisibility(View.GONE);
        initRegistAgreement();
        initServiceAgreement();

        userTypeView = (TextView) findViewById(R.id.tv_login_user_type);
        userTypeView.setOnClickListener(this);
        // A stored 0 means no type was saved: it becomes 1 and shows the first label. A stored 2
        // shows userTypeArray[1].
        userType = AppPrefs.getUserType();
        if (userType == 0) {
            userType = 1;
            userTypeView.setText(userTypeArray[0]);
        } else {
            userTypeView.setText(userTypeArray[AppPrefs.getUserType() - 1]);
        }

        userTypeView.setTextColor(ContextCompat.getColor(this, R.color.domain_word_color));
        userIdEdit = (EditText) findViewById(R.id.et_login_user_id);
        passwordEdit = (EditText) findViewById(R.id.et_login_password);
        loginButton = (TextView) findViewById(R.id.tv_login_btn);
        loginButton.setOnClickListener(this);

        qqLoginIcon = (ImageView) findViewById(R.id.iv_login_qq);
        weixinLoginIcon = (ImageView) findViewById(R.id.iv_login_weixin);
        weiboLoginIcon = (ImageView) findViewById(R.id.iv_login_weibo);

        registerButton = (TextView) findViewById(R.id.tv_login_register_btn);
        registerButton.setOnClickListener(this);
        //若上次登录过一次，把上次的账号赋值给账号输入框
        String phone = AppPrefs.getLastAccountPhone();
        // Fills in the account from the last successful password login and moves focus to the
        // password field.
        if (!TextUtils.isEmpty(phone)) {
            userIdEdit.setText(phone);
            passwordEdit.requestFocus();
        }

        findViewById(R.id.tv_login_forget_password).setOnClickListener(this);
        qqLoginIcon.setOnClickListener(this);
        weixinLoginIcon.setOnClickListener(this);
        weiboLoginIcon.setOnClickListener(this);
    }

    /**
     * Makes two tappable ranges in the member-protocol text. The span at the first '《' is 6
     * characters long and opens the member agreement; the one at the last '《' is 8 characters and
     * opens the privacy page. The lengths are fixed, so the resource text must keep its titles
     * that long. Example: a first '《' at index 4 gives a span over indexes 4 to 9.
     */
    private void initRegistAgreement() {
        String temp = getResources().getString(R.string.agree_member_protocol_of_keyi);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(temp);
        //添加点击事件的关键字
        String purLawLowerTag = "《";
        //查找标签出现的位置
        int pos = temp.indexOf(purLawLowerTag);
        // The resource must contain '《': indexOf would return -1 otherwise, and a span starting at
        // -1 is rejected by SpannableStringBuilder.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // ClickUtil.isFastClick lets repeated quick taps be ignored, so a double tap opens
                // one page instead of two.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                String title = LoginActivity.this.getResources().getString(R.string.protocol_member);
                String url = "https://www.service-portal.example/app/server/serviceagree.aspx";
                openWebView(url, title);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Paints the link in the theme color in place of the default link color.
                ds.setColor(getResources().getColor(R.color.theme_color));
                ds.setUnderlineText(false);    //不显示下划线
            }
        }, pos, pos + 6, 0);
        // lastIndexOf finds the second title. If the text had only one '《', both spans would start
        // at the same index.
        pos = temp.lastIndexOf(purLawLowerTag);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                String url = "https://www.service-portal.example/app/privacy/detail.aspx";
                openWebView(url, "隐私保护声明");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.theme_color));
                ds.setUnderlineText(false);    //不显示下划线
            }
        }, pos, pos + 8, 0);
        // Without LinkMovementMethod the ClickableSpans never receive taps; the transparent
        // highlight hides the pressed background on the link.
        registAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
        registAgreementText.setHighlightColor(getResources().getColor(R.color.transparent));
        registAgreementText.setText(builder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Same pattern as initRegistAgreement, with one 9-character span at the first '《' that opens
     * the service agreement with the protocol_service title.
     */
    private void initServiceAgreement() {
        String temp = getResources().getString(R.string.agree_protocol_of_keyi);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(temp);
        //添加点击事件的关键字
        String purLawLowerTag = "《";
        //查找标签出现的位置
        int pos = temp.indexOf(purLawLowerTag);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                String title = LoginActivity.this.getResources().getString(R.string.protocol_service);
                String url = "";
                openWebView(url, title);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.theme_color));
                ds.setUnderlineText(false);    //不显示下划线
            }
        }, pos, pos + 9, 0);
        serviceAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
        serviceAgreementText.setHighlightColor(getResources().getColor(R.color.transparent));
        serviceAgreementText.setText(builder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Every view registered in initViews routes here; ids not listed in the switch are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_user_type:
                showUserTypeDialog();
                break;
            case R.id.tv_login_forget_password:
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_login_btn:
                if (validateInput()) {
                    // Empty third-party arguments make requestLogin take the account and password
                    // branch.
                    requestLogin("", "", "");
                }
                break;
            case R.id.tv_login_register_btn:
                gotoRegister();
                break;
            case R.id.iv_login_qq:
                loginQq();
                break;
            case R.id.iv_login_weibo:
                loginWeibo();
                break;
            case R.id.iv_login_weixin:
                loginWechat();
                break;
        }
    }

    /**
     * 批注 :弹窗选择用户类型
     */
    private void showUserTypeDialog() {
        if (null == userTypeDialog) {
            userTypeDialog = new SelectDialog(this);
            userTypeDialog.setDialogTitle(getString(R.string.user_type));
            userTypeDialog.setItems(userTypeArray);
            userTypeDialog
                    .setOnItemSelectListener(new SelectDialog.OnItemSelectListener() {
                        @Override
                        public void onItemSelected(int position, String value) {
                            // Position 0 maps to userType 1; any other position maps to 2. The
                            // label and color are updated the same way in both branches.
                            if (position == 0) {
                                userTypeView.setText(value);
                                userTypeView.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.domain_word_color));
                                userType = 1;
                            } else {
                                userTypeView.setText(value);
                                userTypeView.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.domain_word_color));
                                userType = 2;
                            }
                        }
                    });
        }
        userTypeDialog.show();
    }

    /**
     * Checks run in order and the first failure wins: type, account, empty password, length,
     * agreement box. A rejected account returns false without a toast here. Length must be 6 to 16
     * inclusive: 5 characters fails, while 6 and 16 pass. It also sets userName for requestLogin.
     */
    private boolean validateInput() {
        userName = userIdEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        int tip = 0;

        if (userType == 0) {
            tip = R.string.user_type_tip;
        } else if (!FormValidator.isValidUserName(userName)) {
            return false;
        } else if (TextUtils.isEmpty(password)) {
            tip = R.string.please_input_password;
        } else if (password.length() < 6 || password.length() > 16) {
            tip = R.string.password_lenght_tip;
        } else if (!privateServiceCheckBox.isChecked()) {
            tip = R.string.agree_service_agreement;
        } else {
            return true;
        }
        ToastUtils.showToast(this, tip);
        return false;
    }

    /**
     * 登录，参数为空串为输入密码登录，不为空串为第三方登录
     */
    private void requestLogin(final String thirdType, final String thirdId, final String thirdName) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The password branch is taken when either thirdType or thirdId is empty. Example:
        // userType 2 is sent as useras "2".
        if (TextUtils.isEmpty(thirdType) || TextUtils.isEmpty(thirdId)) {
            paramsMap.put("userName", userName);
            paramsMap.put("password", passwordEdit.getText().toString());
            paramsMap.put("useras", userType + "");
        } else {
            paramsMap.put("third", thirdType);
            paramsMap.put("thirdId", thirdId);
            paramsMap.put("thirdName", thirdName);

        }
        // The protocol is final so the callback can read the parsed LoginResponse from it after
        // the task completes.
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(paramsMap);
        protocol.setResponseClass(LoginResponse.class);
        protocol.setUrl(ApiConfig.getInstance().loginUrl);
        // onComplete receives resultCode, where 1 means success, plus the error used for
        // reporting.
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int resultCode, KyException error, Bundle params) {
                // Written for every outcome, so a password login stores empty third-party values.
                AppPrefs.setThirdId(thirdId);
                AppPrefs.setThirdType(thirdType);

                if (resultCode == 1) {
                    if (!TextUtils.isEmpty(userName)) {
                        AppPrefs.setLastAccountPhone(userName);
                    }

                    // Saved here so the next initViews shows the same type.
                    AppPrefs.setUserType(userType);
                    LoginResponse response = (LoginResponse) protocol.getResponse();
                    // A success without parsed data returns here: nothing is saved to the session,
                    // the screen stays open and no binding starts.
                    if (response == null || response.data == null) {
                        return;
                    }
                    // A non-empty mobile counts as a complete account. The broadcast reaches only
                    // receivers holding the fentavik RECEIVE_MSG permission, then RESULT_OK tells
                    // the caller the login happened.
                    if (!TextUtils.isEmpty(response.data.mobile)) {
                        UserSession.setLoginInfo(response.data);

                        // 登录成功通知各界面更新UI
                        Intent intent = new Intent("action.login.success");
                        sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");

                        setResult(RESULT_OK);
                        finish();
                        return;
                    }
                } else {
                    closeProgressBar();
                    // Code -14 falls through to gotoBindMobile, like a success whose account has
                    // no mobile. Any other failure is reported by sendNetException and ends here.
                    if (resultCode != -14) {
                        sendNetException(resultCode, error);
                        return;
                    }
                }
                //未取得已绑定手机号的账号，去绑定手机号
                gotoBindMobile(thirdType, thirdId);
            }
        });

        // The progress bar follows taskThread, which is also registered with the base activity.
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    private void loginWeibo() {
        // Third-party login needs the same agreement box as the password form, checked before any
        // authorization starts.
        if (!privateServiceCheckBox.isChecked()) {
            ToastUtils.showToast(this, R.string.agree_service_agreement);
            return;
        }
        String platformName = SinaWeibo.NAME;
        // The returned Platform is not used; PlatformAuthorizer receives the platform name
        // instead.
        ShareSDK.getPlatform(platformName);
        // The callbacks only call sendLoginResult, so requestLogin always runs from messageHandler
        // rather than from a callback.
        new PlatformAuthorizer(getApplicationContext(), platformName) {
            @Override
            public void onCancel(Platform weiboPlatform, int i) {
                // On cancel or error the stored authorization is removed with removeAccount(true),
                // so the next tap asks again.
                sendLoginResult(2, "weibo", "", "");
                //移除授权
                weiboPlatform.removeAccount(true);
            }

            @Override
            public void onComplete(Platform weiboPlatform, int i, HashMap<String, Object> hashMap) {
                if (weiboPlatform != null) {
                    PlatformDb db = weiboPlatform.getDb();
                    if (db != null) {
                        String userId = db.getUserId();
                        String userName = db.getUserName();
                        // An empty user id sends nothing, so the user sees no toast and no request
                        // starts.
                        if (!TextUtils.isEmpty(userId)) {
                            sendLoginResult(0, "weibo", userId, userName);
                        }
                    }
                }
            }

            @Override
            public void onError(Platform weiboPlatform, int i, Throwable throwable) {
                sendLoginResult(1, "weibo", "", "");
                //移除授权
                weiboPlatform.removeAccount(true);
            }
        };
    }

    private void loginWechat() {
        if (!privateServiceCheckBox.isChecked()) {
            ToastUtils.showToast(this, R.string.agree_service_agreement);
            return;
        }
        String platformName = Wechat.NAME;
        ShareSDK.getPlatform(platformName);
        new PlatformAuthorizer(getApplicationContext(), platformName) {
            @Override
            public void onCancel(Platform platform, int i) {
                sendLoginResult(2, "weixin", "", "");
                //移除授权
                platform.removeAccount(true);
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (platform != null) {
                    PlatformDb db = platform.getDb();
                    if (db != null) {
                        //通过DB获取各种数据
                        String userId = db.get("unionid");
                        String userName = db.getUserName();
                        if (!TextUtils.isEmpty(userId)) {
                            sendLoginResult(0, "weixin", userId, userName);
                        }
                    }
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                sendLoginResult(1, "weixin", "", "");
                //移除授权
                platform.removeAccount(true);
            }
        };
    }

    /**
     * Turns an authorization outcome into a messageHandler Message: 0 carries the id, type and
     * name in a Bundle, and 1 and 2 carry only what. Any other code returns without sending.
     */
    private void sendLoginResult(int isSuccess, String thirdType, String thirdId, String thirdName) {
        Message message;
        switch (isSuccess) {
            case 0://授权成功
                message = messageHandler.obtainMessage();
                message.what = 0;
                Bundle bundle = new Bundle();
                bundle.putString("userId", thirdId);
                bundle.putString("thirdType", thirdType);
                bundle.putString("thirdName", thirdName);
                message.setData(bundle);
                break;
            case 1:
                //登录失败
                message = messageHandler.obtainMessage();
                message.what = 1;
                break;
            case 2:
                //取消授权
                message = messageHandler.obtainMessage();
                message.what = 2;
                break;
            default:
                return;
        }
        // The message is handled later in handleMessage, not during this call.
        messageHandler.sendMessage(message);
    }

    /**
     * Opens binding with type 3. The third-party extras are added only when both are non-empty, so
     * a password account without a mobile sends only the type. Request code 1 is matched in
     * onActivityResult.
     */
    private void gotoBindMobile(String thirdType, String thirdId) {
        Intent intent = new Intent();
        intent.putExtra("type", 3);
        if (!TextUtils.isEmpty(thirdType) && !TextUtils.isEmpty(thirdId)) {
            intent.putExtra("thirdType", thirdType);
            intent.putExtra("thirdId", thirdId);
        }
        intent.setClass(this, BindMobileActivity.class);
        startActivityForResult(intent, 1);
    }

    private void gotoRegister(){
        Intent intent = new Intent(this, RegistActivity.class);
        // Request code 1546 is checked in onActivityResult, so a finished registration also closes
        // this screen.
        startActivityForResult(intent, 1546);
    }

    private void openWebView(String url, String title) {
        // With no network it shows a toast and opens nothing.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getString(R.string.exception_net_error));
            return;
        }

        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
        // WebViewActivity reads the page address from the "com.fentavik.string" extra and the
        // heading from "title".
        intent.putExtra("com.fentavik.string", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Same flow as loginWeibo and loginWechat, using QQ.NAME and sending the type "qq".
     */
    public void loginQq() {
        if (!privateServiceCheckBox.isChecked()) {
            ToastUtils.showToast(this, R.string.agree_service_agreement);
            return;
        }
        String platformName = QQ.NAME;
        ShareSDK.getPlatform(platformName);
        new PlatformAuthorizer(getApplicationContext(), platformName) {
            @Override
            public void onCancel(Platform qqPlatform, int i) {
                sendLoginResult(2, "qq", "", "");
                //移除授权
                qqPlatform.removeAccount(true);
            }

            @Override
            public void onComplete(Platform qqPlatform, int i, HashMap<String, Object> hashMap) {
                if (qqPlatform != null) {
                    PlatformDb db = qqPlatform.getDb();
                    if (db != null) {
                        //通过DB获取各种数据
                        String userId = db.getUserId();
                        String userName = db.getUserName();
                        if (!TextUtils.isEmpty(userId)) {
                            sendLoginResult(0, "qq", userId, userName);
                        }
                    }
                }
            }

            @Override
            public void onError(Platform qqPlatform, int i, Throwable throwable) {
                sendLoginResult(1, "qq", "", "");
                //移除授权
                qqPlatform.removeAccount(true);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // && binds tighter than ||, so this means RESULT_OK with request code 1 (binding) or 1546
        // (registration). Any other result leaves the login screen open.
        if (resultCode == RESULT_OK && requestCode == 1
                || resultCode == RESULT_OK && requestCode == 1546) {
            finish();
        }
    }
}
