/*
 * EditText whose every constructor installs the same editor-action listener. When the keyboard's
 * send or done action, or an Enter key press, arrives with empty text, the listener shows a toast
 * asking for a search keyword.
 */
package com.fentavik.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.fentavik.R;
import com.fentavik.app.MyApplication;

/**
 * <p>
 * 搜索输入框，输入为空时按下确认键提示输入关键字
 * </p>
 */
public class MySearchEditText extends EditText {

    public MySearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter counts only on its ACTION_DOWN event, so one press is not
                // handled twice. The event can be null, hence the check before reading it.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    if (TextUtils.isEmpty(v.getText())) {
                        // Uses the application context, so the toast does not depend on this
                        // view's context. Non-empty text does nothing in this listener.
                        ToastUtils.showToast(MyApplication.getInstance().getApplicationContext(), R.string.please_input_the_key_you_search);
                    }
                }
                // Returning true for every action, matching or not, marks it handled, so the
                // TextView's default action, such as moving focus or closing the keyboard, does
                // not run.
                return true;
            }
        });
    }

    /**
     * Same listener as the three-argument constructor; a change to one must be copied to all
     * three.
     */
    public MySearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    if (TextUtils.isEmpty(v.getText())) {
                        ToastUtils.showToast(MyApplication.getInstance().getApplicationContext(), R.string.please_input_the_key_you_search);
                    }
                }
                return true;
            }
        });
    }

    public MySearchEditText(Context context) {
        super(context);
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    if (TextUtils.isEmpty(v.getText())) {
                        ToastUtils.showToast(MyApplication.getInstance().getApplicationContext(), R.string.please_input_the_key_you_search);
                    }
                }
                return true;
            }
        });
    }
}
