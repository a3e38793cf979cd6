/*
 * Shows a two-button prompt dialog. Its title and button labels come from the constructor and are
 * applied only when the dialog is created. The left button calls the listener's cancle callback
 * and the right button calls confirm, and each then dismisses the dialog.
 */
package com.netease.nim.avchatkit.keyi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.avchatkit.R;

/**
 * 加入房间dialog
 */
public class JoinRequestDialog extends Dialog {
    private Context mContext;
    private String right, left, name;
    private TextView tvTitle;
    private OnclickListener listener;

    /**
     * s becomes the title text, l the left (cancel) label and r the right (confirm) label; none of
     * them is shown until onCreate runs initView.
     */
    public JoinRequestDialog(Context context, String s, String l, String r) {
        super(context);
        mContext = context;
        name = s;
        left = l;
        right = r;
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.join_request_layout, null, false);
        setContentView(view);
        tvTitle = view.findViewById(R.id.tv_prompt_title);
        tvTitle.setText(name);
        TextView tvCancel = view.findViewById(R.id.tv_prompt_left);
        TextView tvConfirm = view.findViewById(R.id.tv_prompt_right);
        tvCancel.setText(left);
        tvConfirm.setText(right);
        view.findViewById(R.id.tv_prompt_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons act only when a listener has been set; without one the click is
                // ignored and the dialog stays open.
                if (listener != null) {
                    listener.cancle();
                    dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_prompt_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.confirm();
                    dismiss();
                }

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Before onCreate only the field changes, so the plain name is shown later. After onCreate,
     * the title is rebuilt by formatting request_dock_tip with s.
     */
    public void setName(String s) {
        name = s;
        if (tvTitle != null) {
            tvTitle.setText(String.format(mContext.getString(R.string.request_dock_tip), s));
        }
    }

    public void setOnclickListener(OnclickListener l) {
        this.listener = l;
    }

    public interface OnclickListener {
        void cancle();

        void confirm();
    }


}
