/*
 * Shows a text-input dialog with a close icon and a submit button, sized to nearly the full screen
 * width. Views are inflated in onCreate, so they exist only after the dialog is first shown.
 * onClick then routes the close icon to dismiss and the submit button to validation. A non-empty
 * trimmed entry is handed to the OnSubmitListener in a Bundle, and the dialog stays open
 * afterwards, leaving dismissal to the caller or the close icon.
 */
package com.velmetia.multivideo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.velmetia.multivideo.R;
import com.fentavik.utils.DisplayUtils;

public class AddDockerDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private TextView tip1Text;
    private TextView tip2Text;
    private TextView submitButton;
    private ImageView closeButton;
    private EditText contentInput;
    private OnSubmitListener onSubmitListener;

    public AddDockerDialog(Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.add_docker_layout, null, false);
        setContentView(view);
        tip1Text = (TextView) view.findViewById(R.id.tv_tip1);
        tip2Text = (TextView) view.findViewById(R.id.tv_tip2);
        submitButton = (TextView) view.findViewById(R.id.tv_submit);
        contentInput = (EditText) view.findViewById(R.id.et_content);

        closeButton = (ImageView) view.findViewById(R.id.iv_close);

        // Both clicks go to this dialog's onClick, which tells them apart by view id.
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Window sizing comes after initViews inside onCreate, once setContentView has attached
        // the layout.
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        int screenWidth = DisplayUtils.getScreenWidth(context);
        // Width is the screen width minus 60 dp in pixels; if getScreenWidth returns 1080 and
        // dpToPx returns 180, the dialog is 900 px wide.
        attributes.width = screenWidth -  DisplayUtils.dpToPx(context, 60);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            this.dismiss();
        } else if (view.getId() == R.id.tv_submit) {
            // Surrounding spaces are dropped, so input of only spaces counts as empty and shows a
            // toast instead of submitting.
            String s = contentInput.getText().toString().trim();
            if (TextUtils.isEmpty(s)) {
                ToastUtils.showToast(context, R.string.please_input_content);
                return;
            }
            Bundle bundle = new Bundle();
            // The entered text travels under the key "string"; receivers must read that same key.
            bundle.putString("string", s);
            onSubmitListener.onSubmit(bundle);

        }
    }

    public interface OnSubmitListener {
        void onSubmit(Bundle bundle);
    }
}
