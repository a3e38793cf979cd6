/*
 * Lets a signed-in user change their password by checking three input fields on the device and
 * then sending a signed POST to the change-password endpoint. The confirm button and the title
 * bar's right-hand text follow the same path: a fast-click guard, then validateInput, then
 * submitChange. The request runs through TaskUtil. Its callback closes the progress bar, then
 * either shows a success toast and finishes the activity or passes the failure to
 * sendNetException.
 */
package com.fentavik.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.fentavik.utils.ClickUtil;

import java.util.HashMap;

public class ChangePasswordActivity extends SideTransitionBaseActivity {

	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private LinearLayout confirmLayout;
	private TextView confirmButton;

	/**
	 * The checks run in order, and the first one that fails picks the toast. For example, a
	 * 5-character new password with the confirm field filled gives please_input_all_info before
	 * the mismatch check is reached. The new password must be 6 to 16 characters, inclusive. The
	 * method returns true, with no toast, only when every check passes.
	 */
	private boolean validateInput() {
		int msg;
		if (TextUtils.isEmpty(oldPasswordEdit.getText().toString())) {
			msg = R.string.please_input_old_password;
		} else if (TextUtils.isEmpty(newPasswordEdit.getText().toString())
				|| TextUtils.isEmpty(confirmPasswordEdit.getText().toString())
				|| newPasswordEdit.getText().toString().length() < 6
				|| newPasswordEdit.getText().length() > 16) {
			msg = R.string.please_input_all_info;
		} else if (!newPasswordEdit.getText().toString()
				.equals(confirmPasswordEdit.getText().toString())) {
			msg = R.string.new_psw_and_sure_psw_not_match;
		} else if (UserSession.getUserId().equals(
				newPasswordEdit.getText().toString())) {
			// This branch is reached when the new password equals the user id held by UserSession.
			msg = R.string.password_equal;
		} else {
			return true;
		}
		ToastUtils.showToast(this, this.getString(msg));
		return false;
	}

	private void submitChange() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Only the old and new passwords are sent. The confirmation field is used only by the
		// local check.
		params.put("oldPwd", oldPasswordEdit.getText().toString());
		params.put("newPwd", newPasswordEdit.getText().toString());
		SignedPostProtocol post = new SignedPostProtocol();
		post.setParams(params);
		post.setResponseClass(BaseResponse.class);
		post.setUrl(ApiConfig.getInstance().changePasswordUrl);
		TaskUtil.TaskThread task = TaskUtil.startTask(post, new TaskUtil.TaskCallback() {
			@Override
			public void onComplete(int responseCode, KyException e, Bundle data) {
				// The progress bar is closed on every outcome, before branching. A response code
				// of 1 is treated as success and any other code as failure.
				closeProgressBar();
				if (responseCode == 1) {
					ToastUtils.showToast(
							ChangePasswordActivity.this,
							ChangePasswordActivity.this
									.getString(R.string.change_password_success));
					finish();
				} else {
					sendNetException(responseCode, e);
				}
			}

		});
		startProgressBarThread(task);
		registerThread(task);
	}

	private void initViews() {

		oldPasswordEdit = (EditText) findViewById(R.id.et_change_password_old_password);
		newPasswordEdit = (EditText) findViewById(R.id.et_change_password_new_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.et_change_password_confirm_password);
		confirmLayout = (LinearLayout) findViewById(R.id.ll_confirm);
		// Makes the confirm row visible so its button can be tapped.
		confirmLayout.setVisibility(View.VISIBLE);
		confirmButton = (TextView) findViewById(R.id.tv_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that ClickUtil.isFastClick flags are dropped before any validation runs.
				if (ClickUtil.isFastClick()) {
					return;
				}
				if (validateInput()) {
					submitChange();
				}
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBar(getString(R.string.change_password), R.layout.change_password_activity, false, 0);
		initViews();
	}

	@Override
	protected void onRightTextClick() {
		// Runs the same guard and validate-then-submit path as the confirm button.
		super.onRightTextClick();
		if (ClickUtil.isFastClick()) {
			return;
		}
		if (validateInput()) {
			submitChange();
		}
	}
}
