/*
 * Lets a signed-in user write a comment on an item and post it to the add-comment endpoint.
 * onCreate reads the item's channel, id and title from the launching intent, using the same keys
 * that TecDetailActivity.openCommentPage puts. The title bar's right text triggers submitComment.
 * A successful post sets RESULT_OK and closes the screen so the caller can refresh.
 */
package com.fentavik.activity.hall;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.TaskUtil.TaskCallback;
import com.ky.syntask.utils.TaskUtil.TaskThread;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;

import java.util.HashMap;

public class AddCommentActivity extends SideTransitionBaseActivity {
    String infoId, channel, title;
    EditText contentEditText;

    private void submitComment() {
        String content = contentEditText.getEditableText().toString().trim();

        // The check runs on the trimmed text, so whitespace-only input is refused with a toast and
        // nothing is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, getString(R.string.content_can_not_null));
            return;
        }

        // The fields clientName, clientSystem and url are sent as empty strings because this
        // screen has no value for them.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", UserSession.getUserId());
        params.put("content", contentEditText.getEditableText().toString());
        params.put("channel", channel);
        params.put("infoId", infoId);
        params.put("title", title);
        params.put("clientName", "");
        params.put("clientSystem", "");
        params.put("url", "");

        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);
        protocol.setUrl(ApiConfig.getInstance().addCommentUrl);

        // The callback closes the progress bar before branching. Status 1 is the success case, and
        // any other status hands the exception to sendNetException.
        TaskThread taskThread = TaskUtil.startTask(protocol, new TaskCallback() {

            @Override
            public void onComplete(int status, KyException ke, Bundle b) {

                closeProgressBar();

                if (status == 1) {
                    ToastUtils.showToast(AddCommentActivity.this,
                            getString(R.string.add_comment_successfully));

                    // RESULT_OK is what TecDetailActivity.onActivityResult checks before it runs
                    // the page's reloadDiv script.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    sendNetException(status, ke);
                }
            }
        });

        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    private void initViews() {
        contentEditText = (EditText) findViewById(R.id.et_zone_add_comment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithTitleResAndRightText(R.string.comment, R.layout.add_comment_activity,
                R.string.common_complete, false, 0);

        channel = getIntent().getStringExtra("com.fentavik.tecType");
        infoId = getIntent().getStringExtra("com.fentavik.tecId");
        title = getIntent().getStringExtra("title");

        initViews();
    }

    @Override
    protected void onRightTextClick() {
        submitComment();
    }
}
