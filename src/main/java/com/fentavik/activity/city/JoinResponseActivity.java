/*
 * Collects a contact name, phone number, company and position, and posts them as a registration
 * for the article whose id comes in the intent. onRightTextClick gates submission: the contact
 * name must be non-empty, and the trimmed phone number must pass FormValidator.checkPhoneNumber
 * before submitRegistration builds a signed POST. On status 1 the callback shows a success toast,
 * hides the soft keyboard if a view still has focus, sets RESULT_OK and finishes. Other statuses
 * go to sendNetException.
 */
package com.fentavik.activity.city;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.utils.FormValidator;

import java.util.HashMap;

/**
 * 报名响应
 *
 */
public class JoinResponseActivity extends SideTransitionBaseActivity{
	private String articleId;
    private EditText personNameEdit;	// 联系人
    private EditText contactWayEdit;	// 联系方式
    private EditText companyNameEdit;	// 公司名称
    private EditText positionEdit;		// 参会人员职务
    
    /**
     * 联系方式报名
     */
    private void submitRegistration() {
    	
        // Field values are sent as typed, without trimming. Only the phone number is trimmed, and
        // only for the check in onRightTextClick.
        HashMap<String, String> params = new HashMap<>();
        params.put("content", "");
        params.put("articleId", articleId);
        params.put("phone", contactWayEdit.getText().toString());// 联系电话
        params.put("unit", companyNameEdit.getText().toString());// 公司名称
        params.put("contacts", personNameEdit.getEditableText().toString());// 联系人
        params.put("position", positionEdit.getText().toString());// 参会人员职务
        SignedPostProtocol signedPostProtocol = new SignedPostProtocol();
        signedPostProtocol.setParams(params);
        signedPostProtocol.setResponseClass(BaseResponse.class);
        signedPostProtocol.setUrl(ApiConfig.getInstance().joinResponseUrl);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(signedPostProtocol,
                new TaskUtil.TaskCallback() {

                    @Override
                    public void onComplete(int status, KyException exception, Bundle bundle) {
                        closeProgressBar();
                        if (status == 1) {
                            ToastUtils.showToast(JoinResponseActivity.this, getString(R.string.registrate_successfully));
                            // getCurrentFocus can return null when no view holds focus, so the
                            // keyboard is hidden only when a focused view exists to supply the
                            // window token.
                            if (getCurrentFocus() != null) {
                                ((InputMethodManager) getSystemService(
                                        INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                        getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            sendNetException(status, exception);
                        }
                    }
                });
        // The thread is shown with a progress bar and then registered with the base activity, in
        // the same order as the other form screens.
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }
    
    private void initViews() {
    	personNameEdit = (EditText) findViewById(R.id.et_join_response_personName);
    	contactWayEdit = (EditText) findViewById(R.id.et_join_response_contactWay);
    	companyNameEdit = (EditText) findViewById(R.id.et_join_response_companyName);
    	positionEdit = (EditText) findViewById(R.id.et_join_response_position);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here the layout is set before the article id check, so with a missing id the views are
        // inflated but initViews is skipped and the activity finishes.
        setContentViewWithTitleResAndRightText(R.string.registrate_reply, R.layout.join_response_activity_layout, R.string.registrate, false, 0);
        articleId = getIntent().getStringExtra("com.fentavik.articleid");
        if (TextUtils.isEmpty(articleId)) {
            finish();
            return;
        }
        initViews();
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRightTextClick() {
        super.onRightTextClick();
    	// The name is not trimmed, so a name made only of spaces passes this check.
    	if(TextUtils.isEmpty(personNameEdit.getEditableText().toString())){
    		ToastUtils.showToast(this, getString(R.string.please_input_contactor));
    		return;
    	} else {
    		String tel = contactWayEdit.getText().toString().trim();
    		// When the phone check fails, this method returns without a toast of its own, and
    		// nothing is sent.
    		if(FormValidator.checkPhoneNumber(tel)){
    			// 可以提交
    			submitRegistration();
    		} else {
    			return;
    		}
    	}
    }
}
