/*
 * Shows a confirmation dialog whose message holds two clickable spans, which are reported through
 * ProtocolClickListener along with cancel and confirm. Unlike the setter-based dialogs, it builds
 * and sizes its view in the constructor. Title, content and confirm text are therefore fixed at
 * creation, and only the listener can be set later. Both spans are placed by searching the content
 * for the 《 mark.
 */
package com.fentavik.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.DisplayUtils;

/**
 * 协议确认弹出框。
 */
public class ProtocolConfirmDialog extends BaseDialog {

    private String title;
    private String content;
    private String confirmText;

    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;
    private Context context;
    private ProtocolClickListener listener;

    public ProtocolConfirmDialog(Context context, String title, String content,
            String confirmText) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        initViews();
    }

    private void initViews() {
        final View view = LayoutInflater.from(context).inflate(
                R.layout.protocol_confirm_dialog_layout, null, false);
        setContentView(view);

        // Window width is the screen width minus 80 dp. On a 1080 px screen at 3x density, 80 dp
        // is 240 px, giving 840 px; height wraps the content.
        final Window window = this.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.getScreenWidth(context)
                - DisplayUtils.dpToPx(80.0F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
        contentView = (TextView) view.findViewById(R.id.tv_dialog_content);
        confirmView = (TextView) view.findViewById(R.id.tv_dialog_confirm);
        cancelView = (TextView) view.findViewById(R.id.tv_dialog_cancel);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // content must be non-null, since both append and the indexOf calls below depend on it.
        ssb.append(content);
        // 高亮内容中第一处与最后一处以《开头的协议名
        int startIndex = content.indexOf("\u300a");
        // The first span covers six characters from the first 《 and is added only if all six fit.
        // For a 10-character content with 《 at index 5, 5 + 6 = 11 exceeds 10, so no span is
        // added.
        if (startIndex >= 0 && startIndex + 6 <= content.length())
        ssb.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Taps that ClickUtil reports as a fast double click are dropped before the
                // listener is reached.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onUserAgreementClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Linked text is drawn in the theme color with the default underline turned off.
                ds.setColor(context.getResources().getColor(R.color.theme_color));
                ds.setUnderlineText(false);
            }
        }, startIndex, startIndex + 6, 0);
        // The second span starts at the last 《 and covers eight characters. When the content holds
        // only one 《, both spans start at the same index and overlap.
        int startIndex2 = content.lastIndexOf("\u300a");
        if (startIndex2 >= 0 && startIndex2 + 8 <= content.length())
        ssb.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onPrivacyClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.theme_color));
                ds.setUnderlineText(false);
            }
        }, startIndex2, startIndex2 + 8, 0);
        
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only notifies the listener and does not dismiss the dialog itself.
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
        
        // LinkMovementMethod is what makes taps on the ClickableSpans fire, and the transparent
        // highlight color hides the press highlight on the linked text.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(context.getResources().getColor(
                R.color.transparent));
        contentView.setText(ssb, TextView.BufferType.SPANNABLE);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        // If confirmText is empty, the layout's own label stays on the confirm button.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before click is called, and only when a listener is set. With
                // no listener, the confirm button does nothing.
                if (listener != null) {
                    dismiss();
                    listener.click();
                }
            }
        });
    }

    public void setListener(ProtocolClickListener listener) {
        this.listener = listener;
    }

    public interface ProtocolClickListener {
        void onUserAgreementClick();

        void onPrivacyClick();

        void onCancelClick();

        void click();
    }
}
