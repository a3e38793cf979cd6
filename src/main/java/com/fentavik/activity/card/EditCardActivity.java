/*
 * Shows a business-card form so the user can either send a card-exchange request to another user
 * or agree to one they received, and then passes an IM card message on. onCreate reads the
 * receiver id, an ExchangeCardInfo and an optional fair id from the intent extras. initViews then
 * wires the submit button, and initData fills the fields and picks the button's look and behaviour
 * from isRequestor and state. A valid submit posts a signed request; on success the user's show
 * name may be updated and a custom P2P message is built. The request path hands that message on
 * through a permission-restricted broadcast, while the agree path sends it through the NIM
 * MsgService, broadcasts a refresh and returns RESULT_OK.
 */
package com.fentavik.activity.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velmetia.middleplugin.nim.session.extension.CardAttachment;
import com.velmetia.middleplugin.task.mode.ExchangeCardInfo;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.utils.FormValidator;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class EditCardActivity extends SideTransitionBaseActivity {

    /**
     * 接收方id
     */
    private String receiverId = "";
    /**
     * 名片信息
     */
    private ExchangeCardInfo cardInfo;
    /**
     * 展会id
     */
    private String fairId = "";
    /**
     * 姓名
     */
    private EditText nameInput;
    /**
     * 电话
     */
    private TextView phoneText;
    /**
     * 邮箱
     */
    private EditText emailInput;
    /**
     * 单位名称
     */
    private EditText companyInput;
    /**
     * 提交按钮
     */
    private TextView submitButton;
    /**
     * 提交成功提示
     */
    private TextView tipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Every later send addresses this id, so the screen closes unless a non-empty receiver
            // id is present.
            receiverId = bundle.getString("userId");
            // The card info may be absent. In that case initData returns before filling anything,
            // and the form keeps the layout's defaults.
            cardInfo = (ExchangeCardInfo) bundle.getSerializable("com.fentavik.object");
            // May be null or empty; requestExchange only adds the fair fields when it has a value.
            fairId = bundle.getString("com.fentavik.fairId");
            if (TextUtils.isEmpty(receiverId)) {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }
        // The content layout is set here, so initViews can only find its views after this call;
        // initData in turn needs the views initViews assigned.
        setTitleBar(getString(R.string.exchange_card), R.layout.edit_card_activity_layout, false, 0);
        initViews();
        initData();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        nameInput = (EditText) findViewById(R.id.et_name);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        emailInput = (EditText) findViewById(R.id.et_email);
        companyInput = (EditText) findViewById(R.id.et_unit);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        // setOnClickListener makes the view clickable, so initData must run after this for its
        // setClickable(false) calls to stick.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The click does nothing when cardInfo is null, just as initData returns early on null.
                if (cardInfo == null) {
                    return;
                }
                // The click branches match the enabled states in initData: isRequestor 0 with
                // state 0 sends a request, and isRequestor 0 with state 1 agrees. Any other
                // combination does nothing even if the button is clickable.
                if (cardInfo.isRequestor == 0 && cardInfo.state == 0) {
                    //向对方发出交换名片请求
                    if (validateInputs()) {
                        // requestExchange and agreeExchange read the current field texts, so
                        // validation has to pass first.
                        requestExchange();
                    }
                } else if (cardInfo.isRequestor == 0 && cardInfo.state == 1) {
                    //同意对方的交换名片请求
                    if (validateInputs()) {
                        agreeExchange();
                    }
                }
            }
        });
        tipText = (TextView) findViewById(R.id.tv_tip);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // setInputsEnabled reads cardInfo, so returning here also keeps it from being called with
        // a null card.
        if (cardInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(cardInfo.userName)) {
            nameInput.setText(cardInfo.userName);
        }
        if (!TextUtils.isEmpty(cardInfo.mobile)) {
            phoneText.setText(cardInfo.mobile);
        }
        if (!TextUtils.isEmpty(cardInfo.email)) {
            emailInput.setText(cardInfo.email);
        }
        if (!TextUtils.isEmpty(cardInfo.compName)) {
            companyInput.setText(cardInfo.compName);
        }
        // A request this user sent (isRequestor 1) shows as already sent, with the form locked,
        // for both state 1 and state 2. The branches that follow split received requests into
        // pending (state 1) and agreed (state 2).
        if ((cardInfo.isRequestor == 1 && cardInfo.state == 1) ||
                (cardInfo.isRequestor == 1 && cardInfo.state == 2)) {
            //我向别人发起的交换名片请求
            //等待对方同意交换名片
            submitButton.setText(getString(R.string.sent_request));
            submitButton.setTextColor(getResources().getColor(R.color.content_text_color));
            submitButton.setBackgroundResource(R.drawable.shape_gray_border_gray_bg_3dp);
            submitButton.setClickable(false);
            setInputsEnabled(false);
            tipText.setText(getString(R.string.send_card_success_tip));
        } else if (cardInfo.isRequestor == 0 && cardInfo.state == 1) {
            //我收到别人发送的交换名片请求
            //点击同意交换名片
            submitButton.setText(getString(R.string.common_send));
            submitButton.setTextColor(getResources().getColor(R.color.white));
            submitButton.setBackgroundResource(R.drawable.shape_theme_color_border_red_bg_3dp);
            submitButton.setClickable(true);
            setInputsEnabled(true);
            tipText.setText("");
        } else if (cardInfo.isRequestor == 0 && cardInfo.state == 2) {
            //我收到别人发送的交换名片请求
            //已同意交换名片
            submitButton.setText(getString(R.string.have_agreed_to_request));
            submitButton.setTextColor(getResources().getColor(R.color.content_text_color));
            submitButton.setBackgroundResource(R.drawable.shape_gray_border_gray_bg_3dp);
            submitButton.setClickable(false);
            setInputsEnabled(false);
            tipText.setText(getString(R.string.agree_exchange_card_success_tip));
        } else {
            //尚未发出交换名片请求
            //点击发送卡片交换请求
            submitButton.setText(getString(R.string.request_exchange_card));
            submitButton.setTextColor(getResources().getColor(R.color.white));
            submitButton.setBackgroundResource(R.drawable.shape_theme_color_border_red_bg_3dp);
            submitButton.setClickable(true);
            setInputsEnabled(true);
            tipText.setText("");
        }
    }

    /**
     * 给消息设置额外信息
     *
     * @param message 消息
     */
    private void applyPushContent(IMMessage message) {
        // The push provider is optional; when none is registered, the message keeps whatever push
        // settings it was built with.
        CustomPushContentProvider customConfig = NimUIKitImpl.getCustomPushContentProvider();
        if (customConfig != null) {
            String content = customConfig.getPushContent(message); // 推送文案
            Map<String, Object> payload = customConfig.getPushPayload(message); // 自定义payload字段
            // Push text and payload are each applied only when the provider actually returns one,
            // so an empty text does not overwrite the message's own.
            if (!TextUtils.isEmpty(content)) {
                message.setPushContent(content);
            }
            if (payload != null) {
                message.setPushPayload(payload);
            }
        }
    }

    /**
     * 发送交换卡片请求消息
     */
    private void sendRequestMessage() {
        // The same fixed text is used as the message body and as the attachment content.
        String text = "发出交换名片请求";
        CardAttachment attachment = new CardAttachment();
        attachment.setContent(text);
        String str = "";
        // The card title is the user's show name, or the user id when the name is empty.
        if (!TextUtils.isEmpty(UserSession.getUserInfo().showName)) {
            str = UserSession.getUserInfo().showName;
        } else {
            str = UserSession.getUserId();
        }
        attachment.setTitle(str);
        // This message is only built here; this method never calls MsgService, and the message
        // travels as an extra in the broadcast below.
        IMMessage message = MessageBuilder.createCustomMessage(receiverId, SessionTypeEnum.P2P, text, attachment);
        Intent intent = new Intent();
        intent.putExtra("com.fentavik.object", message);
        intent.setAction("action.key.send.card.message");
        // Only receivers that hold this permission get the broadcast.
        sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");
        ToastUtils.showToast(this, getString(R.string.send_card_success_tip));
        finish();
    }

    /**
     * 发出交换卡片的请求
     */
    private void requestExchange() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestor", UserSession.getUserId());
        params.put("receiver", receiverId);
        params.put("userName", nameInput.getText().toString().trim());
        // The phone number is taken from the card info, not from the on-screen view, because the
        // phone field is a TextView and cannot be edited.
        params.put("mobile", cardInfo.mobile);
        params.put("email", emailInput.getText().toString().trim());
        params.put("compName", companyInput.getText().toString().trim());
        // The fair id and actType "1" are sent as a pair, and only when a fair id arrived in the
        // extras.
        if (!TextUtils.isEmpty(fairId)) {
            params.put("exhId", fairId);
            params.put("actType", "1");
        }
        SignedPostProtocol request = new SignedPostProtocol();
        request.setUrl(ApiConfig.getInstance().requestExchangeCardUrl);
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        // The callback reports status 1 for success; for any other status, sendNetException
        // handles the error and the screen stays open.
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException exception, Bundle data) {
                closeProgressBar();
                if (status == 1) {
                    // useras "1" makes the entered name the new show name and "2" uses the company
                    // name; any other value leaves it unchanged. These are the same codes
                    // setInputsEnabled uses to lock one of those fields.
                    if ("1".equals(UserSession.getUserInfo().useras)) {
                        UserSession.setShowName(nameInput.getText().toString().trim());
                    } else if ("2".equals(UserSession.getUserInfo().useras)) {
                        UserSession.setShowName(companyInput.getText().toString().trim());
                    }
                    //请求成功后，广播交换名片请求消息
                    sendRequestMessage();
                } else {
                    sendNetException(status, exception);
                }
            }
        });
        // The progress bar is started after the task, and the callback closes it on both success
        // and failure.
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * 同意交换名片请求
     */
    private void agreeExchange() {
        HashMap<String, String> params = new HashMap<>();
        // Appending "" turns the card id into the string the parameter map needs.
        params.put("cardId", cardInfo.cardId + "");
        params.put("userName", nameInput.getText().toString().trim());
        // As in requestExchange, the mobile number comes from the card info, while the other
        // fields come from the inputs.
        params.put("mobile", cardInfo.mobile);
        params.put("email", emailInput.getText().toString().trim());
        params.put("compName", companyInput.getText().toString().trim());
        SignedPostProtocol request = new SignedPostProtocol();
        request.setUrl(ApiConfig.getInstance().agreeExchangeCardUrl);
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException exception, Bundle data) {
                closeProgressBar();
                if (status == 1) {
                    if ("1".equals(UserSession.getUserInfo().useras)) {
                        UserSession.setShowName(nameInput.getText().toString().trim());
                    } else if ("2".equals(UserSession.getUserInfo().useras)) {
                        UserSession.setShowName(companyInput.getText().toString().trim());
                    }
                    // Runs only after the server accepts the agreement, so the IM message never
                    // gets ahead of the server state.
                    sendCardMessage("已同意交换名片");
                } else {
                    sendNetException(status, exception);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * 给接收者发送名片消息的IM
     *
     * @param message 消息
     */
    private void sendCardMessage(String message) {
        CardAttachment attachment = new CardAttachment();
        attachment.setContent(message);
        String str = "";
        // The title falls back from show name to user id, the same way sendRequestMessage does it.
        if (!TextUtils.isEmpty(UserSession.getUserInfo().showName)) {
            str = UserSession.getUserInfo().showName;
        } else {
            str = UserSession.getUserId();
        }
        attachment.setTitle(str);
        IMMessage msg = MessageBuilder.createCustomMessage(receiverId, SessionTypeEnum.P2P, message, attachment);
        // province, city and facephoto are always present in the extension, as "" when unset. nick
        // is added only when the show name or the user id is non-empty, so it can be missing.
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(UserSession.getUserInfo().province)) {
            map.put("province", UserSession.getUserInfo().province);
        } else {
            map.put("province", "");
        }
        if (!TextUtils.isEmpty(UserSession.getUserInfo().city)) {
            map.put("city", UserSession.getUserInfo().city);
        } else {
            map.put("city", "");
        }
        if (!TextUtils.isEmpty(UserSession.getFacePhoto())) {
            map.put("facephoto", UserSession.getFacePhoto());
        } else {
            map.put("facephoto", "");
        }
        if (!TextUtils.isEmpty(UserSession.getUserInfo().showName)) {
            map.put("nick", UserSession.getUserInfo().showName);
        } else if (!TextUtils.isEmpty(UserSession.getUserId())) {
            map.put("nick", UserSession.getUserId());
        }
        msg.setRemoteExtension(map);
        // Push content is applied after the remote extension is set, so the provider sees the
        // finished message.
        applyPushContent(msg);
        // The callbacks are empty, so the send result is not acted on. The broadcast, toast,
        // result and finish below run straight after sendMessage returns.
        NIMClient.getService(MsgService.class).sendMessage(msg, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        Intent intent = new Intent();
        intent.putExtra("com.fentavik.object", msg);
        intent.setAction("action.key.refresh.message");
        // Unlike the request path, this one broadcasts a refresh action that carries the sent
        // message.
        sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");
        ToastUtils.showToast(this, getString(R.string.send_successfully));
        // Only the agree path sets RESULT_OK; requestExchange finishes without setting a result.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 设置输入框是否可编辑
     *
     * @param isEnabled 是否可编辑
     */
    private void setInputsEnabled(boolean isEnabled) {
        if (isEnabled) {
            // When the card is authenticated, a personal account (useras "1") cannot edit its
            // name. The company field below gets the same treatment for useras "2".
            if (cardInfo.isAuth && "1".equals(UserSession.getUserInfo().useras)) {
                //个人认证，属于姓名不可编辑
                nameInput.setFocusable(false);
                nameInput.setFocusableInTouchMode(false);
            } else {
                nameInput.setFocusableInTouchMode(true);
                nameInput.setFocusable(true);
                // The editable name field takes focus, so typing starts there.
                nameInput.requestFocus();
            }
            // Email stays editable whenever inputs are enabled, whatever the authentication.
            emailInput.setFocusableInTouchMode(true);
            emailInput.setFocusable(true);
            if (cardInfo.isAuth && "2".equals(UserSession.getUserInfo().useras)) {
                //公司认证，属于组织名称不可编辑
                companyInput.setFocusable(false);
                companyInput.setFocusableInTouchMode(false);
            } else {
                companyInput.setFocusableInTouchMode(true);
                companyInput.setFocusable(true);
            }
        } else {
            nameInput.setFocusable(false);
            nameInput.setFocusableInTouchMode(false);
            emailInput.setFocusable(false);
            emailInput.setFocusableInTouchMode(false);
            companyInput.setFocusable(false);
            companyInput.setFocusableInTouchMode(false);
        }
    }

    /**
     * 验证用户输入是否合法
     *
     * @return 是否合法
     */
    private boolean validateInputs() {
        int resId;
        // The emptiness check uses the trimmed name, but the 2-to-8 length check counts the raw
        // text. For example, " a " is non-empty after trimming, and its raw length of 3 passes.
        if (nameInput.getText().toString().trim().length() <= 0) {
            resId = R.string.please_input_name;
        } else if (nameInput.getText().toString().length() < 2 || nameInput.getText().toString().length() > 8) {
            resId = R.string.name_length_tip;
        } else if (!FormValidator.checkEmail(emailInput.getText().toString().trim())) {
            return false;
        } else if (companyInput.getText().toString().trim().length() <= 0) {
            resId = R.string.please_input_unit;
        } else if (companyInput.getText().toString().length() < 4 || companyInput.getText().toString().length() > 20) {
            resId = R.string.unit_name_length_tip;
        } else {
            return true;
        }
        // Each failing check except email picks a message id, and this single toast shows
        // whichever one was chosen.
        ToastUtils.showToast(this, getString(resId));
        return false;
    }

    /**
     * 隐藏输入法
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() returns null when no view has focus. That can happen when the name
        // field was made unfocusable, and then there is no keyboard to hide.
        View focusView = getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
