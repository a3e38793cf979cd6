/*
 * Resets a forgotten password over SMS. The user picks a user type, requests a code for a phone
 * number, and then submits that code with a new password as a signed POST. The static
 * countdownSeconds and countdownHandler hold a 60-second resend countdown at class level. onCreate
 * zeroes it, a successful sendSmsCode sets it to 60 and starts it, and updateCountdownButton reads
 * it every second to relabel the send button and re-enable it at zero. onClick dispatches the
 * three clickable views and runs the local checks before each request.
 */
package com.fentavik.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.dialog.SelectDialog;
import com.fentavik.utils.FormValidator;

import java.util.HashMap;

public class ForgetPasswordActivity extends SideTransitionBaseActivity
		implements View.OnClickListener {

	/**
	 * Holds the seconds left before another code may be requested. Because it is static, it is
	 * shared by every instance of the activity.
	 */
	public static int countdownSeconds = 0;
	/**
	 * Is non-null only while a ticking chain is running, which stops startCountdown from starting
	 * a second one.
	 */
	private static Handler countdownHandler;

	private EditText phoneEdit;
	private EditText checkCodeEdit;
	private EditText newPasswordEdit;
	private TextView userTypeView;
	private SelectDialog userTypeDialog;
	/**
	 * A value of 0 means no type has been chosen yet. The dialog sets 1 for the first item and 2
	 * for any other. The value is sent as "useras".
	 */
	private int userType = 0;

	/**
	 * Replaced in initViews by the user_type_array resource.
	 */
	private String[] userTypes = new String[2];

	// Decrements the shared countdown once per second until it reaches zero.
	public static void startCountdown() {
		// Does nothing when the count is zero or a chain already exists. Starting from 60, the
		// count reaches 0 after 60 one-second ticks. At that point the handler is cleared so a
		// later call can start a new chain.
		if (countdownSeconds > 0 && countdownHandler == null) {
			countdownHandler = new Handler();
			countdownHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The count is decremented before the test. When it is 1 it becomes 0, nothing
					// is reposted, and the chain ends.
					if (--countdownSeconds > 0) {
						countdownHandler.postDelayed(this, 1000);
					} else {
						countdownHandler = null;
					}
				}
			}, 1000);
		}
	}

	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.et_forget_phone);
		checkCodeEdit = (EditText) findViewById(R.id.et_forget_check_code);
		newPasswordEdit = (EditText) findViewById(R.id.et_forget_password);
		userTypeView = (TextView) findViewById(R.id.tv_user_type);
		userTypes = getResources().getStringArray(R.array.user_type_array);
		if (countdownSeconds > 0) {
			Button btnReqCode = (Button) findViewById(R.id.bt_forget_send_sms);
			btnReqCode.setClickable(false);
			updateCountdownButton(btnReqCode);
		}
		userTypeView.setOnClickListener(this);
		findViewById(R.id.bt_forget_send_sms).setOnClickListener(this);
		findViewById(R.id.bt_forget_submit).setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBar(getString(R.string.forget_password),
				R.layout.forget_password_activity, true, R.id.topic_view);
		// Resets the shared countdown. If a tick is already queued, it takes the count from 0 to
		// -1, sees that it is not above zero, and clears the handler, which ends the old chain.
		countdownSeconds = 0;
		initViews();
	}

	private void submitReset() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The phone number and code are trimmed, while the new password is sent exactly as typed.
		params.put("mobile", phoneEdit.getText().toString().trim());
		params.put("captcha", checkCodeEdit.getText().toString().trim());
		params.put("newPwd", newPasswordEdit.getText().toString());
		params.put("useras", String.valueOf(userType));
		SignedPostProtocol post = new SignedPostProtocol();
		post.setParams(params);
		post.setResponseClass(BaseResponse.class);
		post.setUrl(ApiConfig.getInstance().resetPasswordUrl);
		TaskUtil.TaskThread task = TaskUtil.startTask(post, new TaskUtil.TaskCallback() {
			@Override
			public void onComplete(int responseCode, KyException e, Bundle data) {
				// Closes the progress bar first. A response code of 1 shows a success toast and
				// finishes the activity, and any other code goes to sendNetException.
				closeProgressBar();
				if (responseCode == 1) {
					ToastUtils.showToast(
							ForgetPasswordActivity.this,
							ForgetPasswordActivity.this
									.getString(R.string.modify_successfully));
					finish();
				} else {
					sendNetException(responseCode, e);
				}
			}

		});
		startProgressBarThread(task);
		registerThread(task);
	}

	private void sendSmsCode(final View v) {
		final Button button = (Button) v;
		// The button is disabled at once so a second tap can't send another request. After a
		// success it stays disabled until updateCountdownButton sees zero, and after a failure it
		// is re-enabled in the callback.
		button.setClickable(false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", phoneEdit.getText().toString().trim());
		params.put("serviceType", "2");
		params.put("useras", String.valueOf(userType));
		SignedPostProtocol post = new SignedPostProtocol();
		post.setParams(params);
		post.setResponseClass(BaseResponse.class);
		post.setUrl(ApiConfig.getInstance().sendSmsCodeUrl);
		TaskUtil.TaskThread task = TaskUtil.startTask(post, new TaskUtil.TaskCallback() {
			@Override
			public void onComplete(int responseCode, KyException e, Bundle data) {
				if (responseCode == 1) {
					countdownSeconds = 60;
					ForgetPasswordActivity.startCountdown();
					updateCountdownButton(button);
				} else {
					button.setClickable(true);
					sendNetException(responseCode, e);
				}
			}
		});

		// Unlike submitReset, this request starts no progress bar. The disabled button is the only
		// sign that it is running.
		registerThread(task);
	}

	/**
	 * Shows the current count at once, then reads countdownSeconds again every second. This loop
	 * runs separately from startCountdown's handler and only reads the value. For example, it
	 * shows 60, 59 and so on. Once the count is 0 or less, it restores the request label, makes
	 * the button clickable and stops reposting.
	 */
	private void updateCountdownButton(final Button btn) {
		btn.setText(String.format(getString(R.string.timer_count), ""
				+ countdownSeconds));
		btn.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (countdownSeconds > 0) {
					btn.postDelayed(this, 1000);
					btn.setText(String.format(
							getString(R.string.timer_count), ""
									+ countdownSeconds));
				} else {
					btn.setText(R.string.timer_request_code);
					btn.setClickable(true);
				}
			}
		}, 1000);
	}

	private void showUserTypeDialog() {
		// The dialog is built on first use and then reused.
		if (userTypeDialog == null) {
			userTypeDialog = new SelectDialog(this);
			userTypeDialog.setDialogTitle(getString(R.string.user_type));
			userTypeDialog.setItems(userTypes);
			userTypeDialog.setOnItemSelectListener(new SelectDialog.OnItemSelectListener() {
				@Override
				public void onItemSelected(int position, String item) {
					// Position 0 maps to userType 1, and every other position maps to 2.
					if (position == 0) {
						userTypeView.setText(item);
						userTypeView.setTextColor(ContextCompat.getColor(
								ForgetPasswordActivity.this,
								R.color.domain_word_color));
						userType = 1;
					} else {
						userTypeView.setText(item);
						userTypeView.setTextColor(ContextCompat.getColor(
								ForgetPasswordActivity.this,
								R.color.domain_word_color));
						userType = 2;
					}
				}
			});
		}
		userTypeDialog.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_type:
			showUserTypeDialog();
			break;
		case R.id.bt_forget_send_sms:
			// A user type must be chosen before either request. Without one, a tip is shown and
			// the switch is left.
			if (userType == 0) {
				ToastUtils.showToast(ForgetPasswordActivity.this,
						R.string.user_type_tip);
				break;
			}
			String phoneNumber = phoneEdit.getText().toString().trim();
			// An invalid number ends handling here, and this method shows no toast for it.
			if (!FormValidator.checkPhoneNumber(phoneNumber)) {
				return;
			}
			sendSmsCode(v);
			break;
		case R.id.bt_forget_submit:
			if (userType == 0) {
				ToastUtils.showToast(ForgetPasswordActivity.this,
						R.string.user_type_tip);
				break;
			}
			String phNum = phoneEdit.getText().toString().trim();
			if (!FormValidator.checkPhoneNumber(phNum)) {
				return;
			}
			int msg;
			// The order of checks is: empty code, then a length of 6 to 16, then a password
			// different from the phone number. For example, the code "1234" with the password
			// "abc" shows psw_lenght.
			if (checkCodeEdit.getText().toString().trim().length() == 0) {
				msg = R.string.please_input_check_code;
			} else if (newPasswordEdit.getText().toString().length() >= 6
					&& newPasswordEdit.getText().toString().length() <= 16) {
				// A password equal to the trimmed phone number is rejected with psw_equal, and no
				// request is sent.
				if (newPasswordEdit.getText().toString()
						.equals(phoneEdit.getText().toString().trim())) {
					ToastUtils.showToast(ForgetPasswordActivity.this,
							R.string.psw_equal);
					return;
				}
				submitReset();
				return;
			} else {
				msg = R.string.psw_lenght;
			}
			ToastUtils.showToast(this, this.getString(msg));
			break;
		}
	}
}
