// Stand-in for com.hyphenate.chatuidemo.widget.EaseViewGroup (Easemob demo app class, not in the
// tree): the container of conference member views; each member view fills it.
package com.hyphenate.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class EaseViewGroup extends FrameLayout {

    public EaseViewGroup(Context context) {
        super(context);
    }

    public EaseViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EaseViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
