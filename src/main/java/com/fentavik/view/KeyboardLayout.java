/*
 * RelativeLayout that infers soft-keyboard visibility from its own bottom edge on each layout pass
 * and reports changes to one registered listener.
 */
package com.fentavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fentavik.utils.LogUtil2;

/**
 * 用此View作为 edittext 的parent，以监听软键盘的显示和隐藏
 */

public class KeyboardLayout extends RelativeLayout {

    public static final byte KEYBOARD_STATE_INIT = -0x1;     //软件盘初始化

    public static final byte KEYBOARD_STATE_HIDE = -0x2;     //软件盘不可用，被隐藏

    public static final byte KEYBOARD_STATE_SHOW = -0x3;     //软件盘可用，正在显示在屏幕中

    private boolean mHasInit;

    private boolean mHasKeybord;

    private int mHeight;

    private onKybdsChangeListener mListener;

    private String TAG = KeyboardLayout.class.getSimpleName();

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context) {
        super(context);
    }

    public interface onKybdsChangeListener {
        void onSoftInputShow();

        void onSoftInputHide();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mHasInit) {
            mHasInit = true;
            mHeight = b;
        } else {
            // mHeight keeps the largest bottom seen so far, taken as the height with no keyboard.
            mHeight = mHeight < b ? b : mHeight;
        }
        // 布局底部上移说明软键盘弹出
        if (mHasInit && mHeight > b) {
            mHasKeybord = true;
            if (mListener != null)
                mListener.onSoftInputShow();
        }
        // Hide fires only after a show, once the bottom returns to the maximum.
        if (mHasInit && mHasKeybord && mHeight == b) {
            mHasKeybord = false;
            if (mListener != null)
                mListener.onSoftInputHide();
        }
    }


    /**
     * Replaces any earlier listener; null stops callbacks.
     */
    public void setOnkbdStateListener(onKybdsChangeListener listener) {

        mListener = listener;
        LogUtil2.debug(TAG, "setOnkbdStateListener");
    }


}
