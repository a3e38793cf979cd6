/*
 * Hosts the conversation list: it builds a vertical layout in code with a toolbar above a
 * container, titles the toolbar from the message string resource and places a ConversationFragment
 * in the container.
 */
package com.velmetia.middleplugin.nim.main.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.velmetia.middleplugin.R;
import com.velmetia.middleplugin.nim.main.fragment.ConversationFragment;

/**
 * 我的消息：IM 会话列表
 */
public class MessageActivity extends UI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        // Generated ids let setToolBar and the fragment transaction address these views without a
        // layout file.
        toolbar.setId(View.generateViewId());
        root.addView(toolbar);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        // Height 0 with weight 1 gives the container all the space left under the toolbar.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        NimToolBarOptions options = new NimToolBarOptions();
        options.titleId = R.string.message;
        setToolBar(toolbar.getId(), options);

        // Only on first creation; after a recreation the fragment manager restores its fragments
        // itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(container.getId(), new ConversationFragment()).commit();
        }
    }
}
