/*
 * JavaScript on a tribe reminder page uses it to open a user space, send a like or report with its
 * status and user ids, or open a topic from a comment id.
 */
package com.fentavik.myInterface;

import android.webkit.JavascriptInterface;

public interface JsTribeRemindInterface {

    /**
     * 进入个人空间
     */
    @JavascriptInterface
    void personSpace(String userId);

    /**
     * 举报和点赞
     */
    @JavascriptInterface
    void tribeRemindReply(String status, String userIds);

    /**
     * 话题详情
     */
    @JavascriptInterface
    void topicDetail(String commentId);

}
