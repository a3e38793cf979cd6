/*
 * Builds a one-button confirmation dialog whose title and message are fixed at construction,
 * because the constructor inflates and fills the views at once rather than waiting for onCreate.
 * An empty or null title or message hides its view. Pressing confirm runs the OnConfirmListener
 * and then dismisses; with no listener set the press does nothing and the dialog stays up.
 */
package com.velmetia.multivideo.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velmetia.multivideo.R;

public class ConfirmDialog extends BaseDialog {

    private String message;
    private String title;
    private Context context;
    private TextView messageView;
    private TextView titleView;
    private TextView confirmView;

    public ConfirmDialog(Context context, String title, String message) {
        super(context);
        this.context = context;
        this.title = title;
        this.message = message;
        initViews();
    }

    private OnConfirmListener listener;

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.confirm_dialog_layout, null, false);
        setContentView(view);

        titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
        messageView = (TextView) view.findViewById(R.id.tv_dialog_content);
        confirmView = (TextView) view.findViewById(R.id.tv_dialog_confirm);

        // TextUtils.isEmpty treats null and "" alike, so either one hides the title view.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal sits inside the null check, so the listener must be set for confirm to
                // close the dialog.
                if (null!=listener) {
                    listener.click();
                    dismiss();
                }
            }
        });


    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void click();
    }


}
