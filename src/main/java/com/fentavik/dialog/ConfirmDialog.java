/*
 * Message dialog with an optional title, a body text and one confirm button, all built once in the
 * constructor. Both constructors store their strings and then call initView, which inflates the
 * layout and fills the views; the four-argument form also replaces the button label. A confirm tap
 * closes the dialog and then calls the registered OnConfirmListener.
 */
package com.fentavik.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fentavik.R;

public class ConfirmDialog extends BaseDialog {
    private Context context;
    private OnConfirmListener listener;
    private String title;
    private String content;
    private String confirmText;
    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private String extra = "";

    public ConfirmDialog(Context context, String title, String content) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;

        initView();
    }

    public ConfirmDialog(Context context, String title, String content, String confirmText) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.confirm_dialog_layout, null, false);
        setContentView(contentView);

        titleView = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        this.contentView = (TextView) contentView.findViewById(R.id.tv_dialog_content);
        confirmView = (TextView) contentView.findViewById(R.id.tv_dialog_confirm);

        // 设置各个View的信息
        if (TextUtils.isEmpty(title)) {
            // A null or empty title hides the title row entirely rather than leaving a blank line.
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        // A null or empty confirmText keeps the label the layout defines, which is always the case
        // with the three-argument constructor.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }

        this.contentView.setText(content);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener check also guards dismiss: with no listener set, tapping confirm
                // leaves the dialog open. When a listener is set, dismiss runs before click().
                if (listener != null) {
                    dismiss();
                    listener.click();
                }
            }
        });
    }

    public interface OnConfirmListener {
        void click();
    }

    /**
     * The listener is read on each click, so it can be set or replaced while the dialog is
     * showing.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
