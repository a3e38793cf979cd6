/*
 * JavaScript on a topic detail page uses it to open a user's space, like or report the topic
 * through one call with two string flags, and reply to a comment.
 */
package com.fentavik.myInterface;

import android.webkit.JavascriptInterface;

public interface JsTopicDetailInterface {

    /**
     * 进入个人空间
     */
    @JavascriptInterface
    void topicSpace(String userId);

    /**
     * 话题点赞和举报
     */
    @JavascriptInterface
    void topiclzJb(String praiseFlag, String reportType);


    /**
     * 话题评论回复
     *
     * @param userIds 回复时传入原评论人的userid，若是对回复评论的回复传入原回复评论人的useriId
     */
    @JavascriptInterface
    void topiclcreply(String userIds);


}
