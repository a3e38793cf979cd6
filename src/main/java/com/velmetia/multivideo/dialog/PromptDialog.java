/*
 * Builds a two-button prompt: left maps to DialogCallback.cancel and right to
 * DialogCallback.onResult with an empty Bundle, each followed by dismiss. The setters only store
 * text, colors and the callback; initViews applies them in onCreate, so configuration must come
 * before the first show. An empty title or content hides its view, and with no callback set
 * neither button reacts or closes the dialog.
 */
package com.velmetia.multivideo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velmetia.multivideo.R;
import com.velmetia.multivideo.callback.DialogCallback;

public class PromptDialog extends BaseDialog {

    private String title = "";
    private String content = "";
    private String leftText = "";
    private String rightText = "";

    /**
     * A color of 0 means keep the layout's own text color, so fully transparent black (0x00000000)
     * cannot be applied through these fields.
     */
    private int leftColor = 0;
    private int rightColor = 0;
    private Context context;
    private DialogCallback callback;
    private TextView titleView;
    private TextView contentView;
    private TextView leftView;
    private TextView rightView;

    public PromptDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.prompt_dialog, null, false);
        setContentView(view);
        titleView = (TextView) view.findViewById(R.id.tv_prompt_title);
        contentView = (TextView) view.findViewById(R.id.tv_prompt_content);
        leftView = (TextView) view.findViewById(R.id.tv_prompt_left);
        rightView = (TextView) view.findViewById(R.id.tv_prompt_right);

        leftView.setText(leftText);
        rightView.setText(rightText);
        if (leftColor != 0) {
            leftView.setTextColor(leftColor);
        }
        if (rightColor != 0) {
            rightView.setTextColor(rightColor);
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty covers null too, so setContent(null) hides the content view the same
        // as "".
        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        } else {
            contentView.setVisibility(View.GONE);
        }


        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != callback) {
                    callback.cancel();
                    // The callback runs before dismiss, so it sees the dialog still showing.
                    dismiss();
                }
            }
        });

        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != callback) {
                    // The right button carries no data; the empty Bundle only signals
                    // confirmation.
                    callback.onResult(new Bundle());
                    dismiss();
                }
            }
        });


    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Also forwards to Dialog.setTitle; null is stored as "" so the title view is hidden when
        // views are built.
        this.title = title == null ? "" : title.toString();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public void setRightColor(int rightColor) {
        this.rightColor = rightColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
