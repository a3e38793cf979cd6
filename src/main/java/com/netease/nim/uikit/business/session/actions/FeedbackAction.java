/*
 * Adds a complaint entry, with a feedback icon and a complaint label, to the chat input panel's
 * more menu; clicking it opens FeedbackActivity from the stored activity.
 */
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.FeedbackActivity;

/**
 * 聊天界面更多中的投诉功能
 */
public class FeedbackAction extends BaseAction {

    private final Activity activity;

    public FeedbackAction(Activity activity) {
        super(R.drawable.nim_message_plus_feedback_selector, R.string.input_panel_complaint);
        this.activity = activity;
    }

    @Override
    public void onClick() {
        FeedbackActivity.start(activity);
    }
}
