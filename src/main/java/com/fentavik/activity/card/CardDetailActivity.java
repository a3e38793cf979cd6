/*
 * Shows one exchanged card's photo, name, mobile, email and company from the ExchangeCardInfo
 * passed in, and gives the bottom button one of two jobs. For an exchanged card it sends a signed
 * POST that toggles whether the card is collected. For a received, unanswered request it posts the
 * agree call and then opens EditCardActivity. The `collected` flag is shared between initData,
 * which seeds it, and toggleCollect's callback, which flips it. When EditCardActivity returns
 * RESULT_OK, the card id goes back to the caller and this screen finishes. onCreate must call
 * bindViews before initData, because initData writes into the view fields.
 */
package com.fentavik.activity.card;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.task.ExchangeCardResponse;
import com.velmetia.middleplugin.task.mode.ExchangeCardInfo;
import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.CollegeDetailActivity;
import com.fentavik.activity.ExpertDetailActivity;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.activity.login.BindMobileActivity;
import com.fentavik.utils.LogUtil2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Detail screen for one exchanged card. It needs a non-empty "userId" extra and an
 * ExchangeCardInfo under "com.fentavik.object"; it finishes at once without a bundle or with an
 * empty userId. The bottom button's action depends on isRequestor and state, and that mapping must
 * stay the same in initData and onClick.
 */
public class CardDetailActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    /**
     * Used as the tag for every LogUtil2 call in the dialing methods.
     */
    private String logTag = CardDetailActivity.class.getSimpleName();
    /**
     * Taken from the "userId" extra; sent as targetUserId by toggleCollect and forwarded as the
     * "userId" extra to EditCardActivity.
     */
    private String userId = "";
    private CircleImageView facePhotoView;
    private TextView nameView;
    private TextView phoneView;
    private TextView emailView;
    private TextView unitView;
    private TextView submitView;
    private TextView tipView;
    private LinearLayout enterIndexLayout;
    private ExchangeCardInfo cardInfo;
    /**
     * Mirrors whether the card is in the collection; it changes only in initData and after a
     * successful toggleCollect response, so the request always asks for the opposite of this
     * value.
     */
    private boolean collected = false;

    /**
     * Dials through the hidden getITelephony method by reflection. Every failure, whether the
     * method is missing, access is denied or the invocation throws, is logged, and the system
     * dialer is then opened with the number instead.
     */
    private void dialPhone(String number) {
        Method createITelephoneMethod = null;
        try {
            // getDeclaredMethod finds the method even though it is not public, and setAccessible
            // lets invoke call it.
            createITelephoneMethod = TelephonyManager.class
                    .getDeclaredMethod("getITelephony");
            createITelephoneMethod.setAccessible(true);
        } catch (SecurityException e) {
            LogUtil2.log(logTag, "" + e);
        } catch (NoSuchMethodException e) {
            LogUtil2.log(logTag, "" + e);
        }
        // getDeclaredMethod failed; fall back to the system dialer.
        if (createITelephoneMethod == null) {
            dialWithIntent(number);
            return;
        }

        // The TelephonyManager instance is the receiver that the reflected getITelephony is
        // invoked on.
        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Object iTelephony = createITelephoneMethod.invoke(mTelephonyMgr);
            // The hidden service can come back null; the system dialer is used then.
            if (iTelephony != null) {
                // "dial" is looked up on the runtime class of the returned object with one String
                // parameter; if it is absent, NoSuchMethodException is caught below and the dialer
                // fallback runs.
                Class<?> ITelephonyClass = iTelephony.getClass();
                // 得到拨号方法
                Method dialMethod = ITelephonyClass.getDeclaredMethod("dial",
                        String.class);
                dialMethod.invoke(iTelephony, number);
                // Returning here skips the fallback, so the number is handed to only one dialing
                // path.
                return;
            }
        } catch (IllegalArgumentException e) {
            LogUtil2.log(logTag, "" + e);
        } catch (IllegalAccessException e) {
            LogUtil2.log(logTag, "" + e);
        } catch (SecurityException e) {
            LogUtil2.log(logTag, "" + e);
        } catch (NoSuchMethodException e) {
            LogUtil2.log(logTag, "" + e);
        } catch (InvocationTargetException e) {
            LogUtil2.log(logTag, "" + e);
        }
        // Reached after any caught exception or a null service object.
        dialWithIntent(number);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call; for
     * "123" the URI is "tel:123". A missing dialer app is only logged.
     */
    private void dialWithIntent(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil2.log(logTag, "" + e);
        }
    }

    /**
     * Sends collector (the session user), targetUserId and the requested state. Example: collected
     * is false, so "1" is sent; on status 1, collected becomes true and the button switches to the
     * cancel text on a white background. On failure the flag and button stay as they were, and the
     * error goes to sendNetException.
     */
    private void toggleCollect() {
        HashMap<String, String> params = new HashMap<>();
        params.put("collector", UserSession.getUserId());
        params.put("targetUserId", userId);
        params.put("isCollected", collected ? "0" : "1");
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().collectCardUrl);
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException e, Bundle paras) {
                // Closed before the status check so the progress bar goes away on success and
                // failure alike.
                closeProgressBar();
                if (status == 1) {
                    if (collected) {
                        collected = false;
                        submitView.setText(getString(R.string.collect_card));
                        submitView.setTextColor(getResources().getColor(R.color.white));
                        submitView.setBackgroundResource(R.drawable.shape_theme_color_border_red_bg_3dp);
                    } else {
                        collected = true;
                        submitView.setText(getString(R.string.cancel_collect_card));
                        submitView.setTextColor(getResources().getColor(R.color.attached_word_color));
                        submitView.setBackgroundResource(R.drawable.shape_white_border_white_bg_3dp);
                    }
                } else {
                    sendNetException(status, e);
                }
            }

        });
        // Ties the task to the progress bar that the callback closes, then registers the thread
        // with the base activity.
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * Posts the card id to the agree-exchange URL; a successful response with non-null data opens
     * EditCardActivity with the returned info. A null response or null data only closes the
     * progress bar.
     */
    private void requestCardInfo() {
        HashMap<String, String> params = new HashMap<>();
        // Concatenation turns the id into text because the params map holds only strings.
        params.put("cardId", cardInfo.cardId + "");
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().agreeExchangeCardUrl);
        protocol.setParams(params);
        protocol.setResponseClass(ExchangeCardResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException e, Bundle paras) {
                closeProgressBar();
                if (status == 1) {
                    ExchangeCardResponse response = (ExchangeCardResponse) protocol.getResponse();
                    if (response != null) {
                        ExchangeCardInfo info = response.data;
                        if (info != null) {
                            openEditCard(info);
                        }
                    }
                } else {
                    sendNetException(status, e);
                }
            }

        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * Needs the layout set first, since findViewById returns views from it; the phone text, bottom
     * button and enter-index row all route clicks to onClick.
     */
    private void bindViews() {
        facePhotoView = findViewById(R.id.iv_facephoto);
        nameView = findViewById(R.id.tv_name);
        phoneView = findViewById(R.id.tv_phone);
        phoneView.setOnClickListener(this);
        emailView = findViewById(R.id.tv_email);
        unitView = findViewById(R.id.tv_unit);
        submitView = findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);
        tipView = findViewById(R.id.tv_tip);
        enterIndexLayout = findViewById(R.id.ll_enter_index);
        enterIndexLayout.setOnClickListener(this);
    }

    /**
     * Used when the session has no mobile number, so agreeing waits until one is bound; the "type"
     * extra is 3.
     */
    private void gotoBindMobile() {
        Intent intent = new Intent();
        intent.setClass(this, BindMobileActivity.class);
        intent.putExtra("type", 3);
        startActivity(intent);
    }

    private void openCollectList() {
        Intent intent = new Intent();
        intent.setClass(this, CardCollectListActivity.class);
        startActivity(intent);
    }

    /**
     * Empty text fields leave the layout's own text in place. Only three isRequestor/state pairs
     * touch the bottom bar: requestor with state 2, responder with state 2, and responder with
     * state 1. The responder/state 1 case hides the bar, sets the tip and returns early.
     */
    private void initData() {
        if (cardInfo != null) {
            if (!TextUtils.isEmpty(cardInfo.facePhoto)) {
                ImageLoader.getInstance().loadFaceImage(cardInfo.facePhoto, facePhotoView);
            }
            if (!TextUtils.isEmpty(cardInfo.userName)) {
                nameView.setText(cardInfo.userName);
            }
            if (!TextUtils.isEmpty(cardInfo.mobile)) {
                phoneView.setText(cardInfo.mobile);
            }
            if (!TextUtils.isEmpty(cardInfo.email)) {
                emailView.setText(cardInfo.email);
            }
            if (!TextUtils.isEmpty(cardInfo.compName)) {
                unitView.setText(cardInfo.compName);
            }
            // Any isCollect value other than 1 counts as not collected.
            if (cardInfo.isCollect == 1) {
                collected = true;
            } else {
                collected = false;
            }
            //请求方，已交换的名片
            if (cardInfo.isRequestor == 1 && cardInfo.state == 2) {
                if (!collected) {
                    submitView.setText(getString(R.string.collect_card));
                    submitView.setTextColor(getResources().getColor(R.color.white));
                    submitView.setBackgroundResource(R.drawable.shape_theme_color_border_red_bg_3dp);
                } else {
                    submitView.setText(getString(R.string.cancel_collect_card));
                    submitView.setTextColor(getResources().getColor(R.color.attached_word_color));
                    submitView.setBackgroundResource(R.drawable.shape_white_border_white_bg_3dp);
                }
            } else if (cardInfo.isRequestor == 0 && cardInfo.state == 1) {
                //反馈方，请求已收到，未交换的名片
                submitView.setText(getString(R.string.agree_exchange_card));
                submitView.setTextColor(getResources().getColor(R.color.white));
                submitView.setBackgroundResource(R.drawable.shape_theme_color_border_red_bg_3dp);
                findViewById(R.id.ll_bottom_btn).setVisibility(View.GONE);
                tipView.setText(getString(R.string.agree_exchange_card_tip));
                // Returning skips the shared lines below, which would make the bar visible again
                // and clear the tip just set.
                return;
            } else if (cardInfo.isRequestor == 0 && cardInfo.state == 2) {
                //反馈方，已交换的名片
                if (!collected) {
                    submitView.setText(getString(R.string.collect_card));
                    submitView.setTextColor(getResources().getColor(R.color.white));
                    submitView.setBackgroundResource(R.drawable.shape_theme_color_border_red_bg_3dp);
                } else {
                    submitView.setText(getString(R.string.cancel_collect_card));
                    submitView.setTextColor(getResources().getColor(R.color.attached_word_color));
                    submitView.setBackgroundResource(R.drawable.shape_white_border_white_bg_3dp);
                }
            } else {
                // Other pairs, for example requestor with state 1, leave the bar's visibility and
                // the tip as the layout defines them.
                return;
            }
            // Reached only by the two exchanged-card branches.
            findViewById(R.id.ll_bottom_btn).setVisibility(View.VISIBLE);
            tipView.setText("");
        }
    }

    private void openCollegeDetail(String collegeId) {
        Intent intent = new Intent(this, CollegeDetailActivity.class);
        intent.putExtra("id", collegeId);
        startActivity(intent);
    }

    /**
     * The parameter shadows the field, so the response object, not the field, is marked as
     * responder/state 1 before being sent. Request code 0 matches the case in onActivityResult.
     */
    private void openEditCard(ExchangeCardInfo cardInfo) {
        cardInfo.isRequestor = 0;
        cardInfo.state = 1;
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        intent.putExtra("com.fentavik.object", cardInfo);
        intent.setClass(this, EditCardActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * expertType 1 goes to ExpertDetailActivity; any other value loads the ask-expert screen by
     * class name. Both receive "type" 1 and the id.
     */
    private void openExpertDetail(String expertId, int expertType) {
        Intent intent = new Intent();
        intent.putExtra("type", 1);
        intent.putExtra("id", expertId);
        if (expertType == 1) {
            intent.setClass(this, ExpertDetailActivity.class);
        } else {
            try {
                intent.setClass(this, Class.forName("com.fentavik.activity.AskExpertDetailActivity"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        startActivity(intent);
    }

    private void openPersonalIndex(String userId, String userName, String compName, String facePhoto) {
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        intent.putExtra("showName", userName);
        intent.putExtra("compName", compName);
        intent.putExtra("facePhoto", facePhoto);
        intent.setClass(this, PersonalIndexActivity.class);
        startActivity(intent);
    }

    /**
     * Request code 0 is EditCardActivity. On RESULT_OK the field card's id goes back under "id",
     * which the record list reads to mark that card as pending, and this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent();
                    intent.putExtra("id", cardInfo.cardId);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone: {
                dialPhone(cardInfo.mobile);
            }
            break;
            case R.id.tv_submit: {
                // These conditions match initData's branches, so each button press performs the
                // action its label shows.
                if (cardInfo.isRequestor == 1 && cardInfo.state == 2) {
                    toggleCollect();
                } else if (cardInfo.isRequestor == 0 && cardInfo.state == 1) {
                    // With no mobile bound in the session, the bind screen opens instead of
                    // sending the agree request.
                    if (TextUtils.isEmpty(UserSession.getMobile())) {
                        gotoBindMobile();
                    } else {
                        requestCardInfo();
                    }
                } else if (cardInfo.isRequestor == 0 && cardInfo.state == 2) {
                    toggleCollect();
                } else {
                    return;
                }
            }
            break;
            case R.id.ll_enter_index: {
                // identityType 1, 2 and 3 open the personal index, expert detail and college
                // detail, each using cardInfo.userId as the id; other values do nothing.
                if (cardInfo.identityType == 1) {
                    openPersonalIndex(cardInfo.userId, cardInfo.userName, cardInfo.compName, cardInfo.facePhoto);
                } else if (cardInfo.identityType == 2) {
                    openExpertDetail(cardInfo.userId, cardInfo.expertType);
                } else if (cardInfo.identityType == 3) {
                    openCollegeDetail(cardInfo.userId);
                }

            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch without extras has no userId, so the screen closes.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("userId");
            // If this extra is absent, cardInfo stays null and initData leaves every view as laid
            // out.
            cardInfo = (ExchangeCardInfo) bundle.getSerializable("com.fentavik.object");
            if (TextUtils.isEmpty(userId)) {
                finish();
                return;
            }
            // The content view is set before bindViews and initData, because both read views from
            // this layout.
            setContentViewWithTitleTextAndRightText("名片信息", R.layout.card_detail_activity_layout, "名片夹", false, 0);
            bindViews();
            initData();
        } else {
            finish();
        }
    }

    /**
     * The right-hand title text opens the collection list.
     */
    @Override
    protected void onRightTextClick() {
        super.onRightTextClick();
        openCollectList();
    }
}
