/*
 * Lets the user write a reply to a circle article and posts it to the article reply endpoint. The
 * article id comes from the intent, and onCreate closes the screen at once when it is missing, so
 * the other members can rely on articleId being non-empty. Tapping the title bar's right text
 * reads the trimmed input, and only non-empty text reaches sendReply. sendReply runs a signed POST
 * on a task thread and, on status 1, returns RESULT_OK to the caller and closes.
 */
package com.fentavik.activity.city;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;

import java.util.HashMap;

/**
 * 圈子文章回复
 * 
 */
public class ArticleWordsRespActivity extends SideTransitionBaseActivity {
    private EditText replyEdit;
    private String articleId;

    /**
     * 提交回复
     */
    private void sendReply(String content) {
        // Both parameters are strings; content arrives here already trimmed and non-empty from
        // onRightTextClick.
        HashMap<String, String> params = new HashMap<>();
        params.put("articleId", articleId);
        params.put("content", content);// 回复内容
        SignedPostProtocol signedPostProtocol = new SignedPostProtocol();
        signedPostProtocol.setParams(params);
        signedPostProtocol.setResponseClass(BaseResponse.class);
        signedPostProtocol.setUrl(ApiConfig.getInstance().articleReplyUrl);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(signedPostProtocol,
                new TaskUtil.TaskCallback() {

                    @Override
                    public void onComplete(int status, KyException exception, Bundle bundle) {
                        // The progress bar is closed before branching, so it goes away on success
                        // and failure alike.
                        closeProgressBar();
                        if (status == 1) {
                            ToastUtils.showToast(ArticleWordsRespActivity.this, getString(R.string.reply_successfully));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            sendNetException(status, exception);
                        }
                    }
                });
        // The thread returned by startTask is handed to the progress bar and then registered with
        // the base activity.
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    private void initViews() {
        replyEdit = findViewById(R.id.et_zone_article_word_reply);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is checked before any layout is set, so a missing id finishes the activity
        // without building its views or calling initViews.
        articleId = getIntent().getStringExtra("com.fentavik.articleid");
        if (TextUtils.isEmpty(articleId)) {
            finish();
            return;
        }
        setContentViewWithTitleResAndRightText(R.string.message_reply, R.layout.article_words_resp_layout, R.string.common_send, false, 0);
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
        // Trimming makes input of only spaces count as empty: for example, "   " becomes "" and
        // shows the not-null toast instead of sending.
        String content = replyEdit.getEditableText().toString().trim();
        if(!TextUtils.isEmpty(content)){
            // 可以提交
            sendReply(content);
        } else {
            ToastUtils.showToast(this, getString(R.string.content_can_not_null));
        }
    }
}
