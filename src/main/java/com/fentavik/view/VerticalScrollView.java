/*
 * A ScrollView that stops claiming a gesture once the finger has moved farther sideways than up or
 * down, leaving horizontal swipes to its children.
 */
package com.fentavik.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 手指横向滑动时,当前scrollview不拦截事件,交给子View去处理.
 */
public class VerticalScrollView extends ScrollView {
    // 手指按下时的坐标:
    private float mDownPosX = 0;
    private float mDownPosY = 0;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is stored for later moves and is still passed to ScrollView, so
                // its own drag tracking starts.
                mDownPosX = x;
                mDownPosY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                final float dx = x - mDownPosX;
                final float dy = y - mDownPosY;
                // Measured from the down point rather than the last move, so a drag whose total
                // sideways travel passes its vertical travel is released to the child. Every other
                // event goes through ScrollView's own check.
                if (Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
