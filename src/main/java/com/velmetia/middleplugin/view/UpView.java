/*
 * Vertical ticker built on ViewFlipper: the constructor sets a 3-second flip interval and slide
 * animations, and setViews replaces the children and starts auto-flipping only when there is more
 * than one.
 */
package com.velmetia.middleplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 向上滚动轮播的视图：传入的条目轮流从下方滚入，多于一条时自动滚动
 */
public class UpView extends ViewFlipper {
    private static final int FLIP_INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    public UpView(Context context) {
        this(context, null);
    }

    public UpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        // Moves from one parent height below (factor 1) to its resting place over 500 ms, so each
        // new item slides up into view.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        in.setDuration(ANIM_DURATION);
        // The leaving item moves from rest to one parent height above (factor -1) in the same
        // time, so both items move up together.
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 设置轮播的条目，替换原有的条目
     */
    public void setViews(List<View> views) {
        // Stopped first so that no flip runs while the children are replaced; a null list leaves
        // the view empty and stopped.
        stopFlipping();
        removeAllViews();
        if (views == null) {
            return;
        }
        for (View view : views) {
            // A view can have only one parent and addView throws IllegalStateException otherwise,
            // so each view is first detached from its current parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
        // A single item stays still, with no flip timer running.
        if (views.size() > 1) {
            startFlipping();
        }
    }
}
