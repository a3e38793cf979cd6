/*
 * Collects free-text feedback from an edit box and posts it with the session user id to the
 * feedback endpoint when the title bar's right-hand submit text is tapped. onCreate inflates the
 * layout with that submit text and binds the edit box. onRightTextClick then calls submitFeedback,
 * which validates the input, builds a signed POST request and starts it as a background task. The
 * task's callback closes the progress bar and either finishes the screen or reports the network
 * error.
 */
package com.fentavik.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;

import java.util.HashMap;

public class FeedBackActivity extends SideTransitionBaseActivity {
    private EditText   contentEdit;

    private void submitFeedback() {
        // 验证用户是否输入
        String string = contentEdit.getEditableText().toString().trim();
        // The check runs on the trimmed text, so input of only spaces or newlines is rejected with
        // a toast and no request is sent.
        if (TextUtils.isEmpty(string)) {
            ToastUtils.showToast(this, getString(R.string.feedback_content_cannot_be_null));
            return;
        }
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("username", UserSession.getUserId());
        // The untrimmed text is what gets sent; trimming above only decides whether the input
        // counts as empty.
        hashMap.put("content", contentEdit.getText().toString());

        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(hashMap);
        protocol.setResponseClass(BaseResponse.class);
        protocol.setUrl(ApiConfig.getInstance().submitFeedbackUrl);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException exception, Bundle extras) {
                // The progress bar is closed before branching, so it goes away on success and on
                // failure alike.
                closeProgressBar();
                // Status 1 is the success code; any other status is passed, with its exception, to
                // the base activity's error handling.
                if (status == 1) {
                    ToastUtils.showToast(FeedBackActivity.this, getString(R.string.submit_feedback_success));
                    finish();
                } else {
                    sendNetException(status, exception);
                }
            }
        });
        // The progress bar is tied to the running task thread, and the thread is registered with
        // the base activity after it has started.
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    private void initViews() {
        contentEdit = ((EditText) findViewById(R.id.et_feedback_content));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleTextAndRightText(getString(R.string.feedback),
                R.layout.feedback_activity, getString(R.string.common_submit), false, 0);
        initViews();

    }

    @Override
    protected void onRightTextClick() {
        super.onRightTextClick();

        submitFeedback();
    }

}
