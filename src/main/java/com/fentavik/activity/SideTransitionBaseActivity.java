/*
 * Gives activities a side transition: starting another activity slides it in with push_right_in,
 * and finishing plays the theme's activity close exit animation. onCreate reads that animation
 * once from the theme's window animation style, for finish to use later.
 */
package com.fentavik.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;

import com.fentavik.R;

public class SideTransitionBaseActivity extends BaseActivity {
    protected int enterAnimation;
    protected int exitAnimation;

    @Override
    public void finish() {
        super.finish();
        int none = 0;
        // An enter animation of 0 means none; exitAnimation is also 0 when the theme defines none.
        overridePendingTransition(none, exitAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two lookups: first the theme's window animation style resource, then the close
        // animations inside that style. Each TypedArray is recycled before the variable is reused,
        // and a missing attribute yields the default 0.
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.windowAnimationStyle
        });

        int windowAnimationStyleResId = a.getResourceId(0, 0);
        a.recycle();
        a = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{
                android.R.attr.activityCloseEnterAnimation, // 0
                android.R.attr.activityCloseExitAnimation   // 1
        });

        enterAnimation = a.getResourceId(0, 0);
        exitAnimation = a.getResourceId(1, 0);
        a.recycle();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The exit argument 0 means the current activity plays no animation of its own.
        overridePendingTransition(R.anim.push_right_in, 0);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_right_in, 0);
    }
}
