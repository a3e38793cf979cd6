/*
 * Dialog with a title, one text field, an optional description and cancel and confirm buttons,
 * which reports the outcome through a ResultCallback. The setters only store values in fields. The
 * views are built in onCreate by initView, so setInputText, setNumberInput and setDialogTitle must
 * be called before the dialog is first created to take effect. Both buttons route to onClick,
 * which calls cancel() or returns the entered text in a Bundle; neither button dismisses the
 * dialog itself.
 */
package com.fentavik.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.callback.ResultCallback;

public class InputTextDialog extends BaseDialog implements View.OnClickListener {
    private String title = "";
    private TextView titleView;
    private String text = "";
    private EditText editText;
    private String describe = "";
    private TextView describeView;
    private TextView cancelView;
    private TextView confirmView;
    private ResultCallback callback;
    private Context context;
    private boolean numberInput = false;

    public InputTextDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.input_text_dialog, null, false);
        setContentView(contentView);

        titleView = (TextView) contentView.findViewById(R.id.tv_input_text_title);
        editText = (EditText) contentView.findViewById(R.id.et_input_text_content);
        describeView = (TextView) contentView.findViewById(R.id.tv_input_text_describe);
        cancelView = (TextView) contentView.findViewById(R.id.tv_input_text_cancel);
        confirmView = (TextView) contentView.findViewById(R.id.tv_input_text_confirm);
        // An empty title or empty text leaves the layout's defaults in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
        }
        // The input type is switched only when the flag is true; false keeps the input type from
        // the layout.
        if (numberInput) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (!TextUtils.isEmpty(describe)) {
            // The description row is shown only for a non-empty describe and is hidden otherwise.
            describeView.setVisibility(View.VISIBLE);
            describeView.setText(describe);
        } else {
            describeView.setVisibility(View.GONE);
        }
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    public void setInputText(String text) {
        this.text = text;
    }

    public void setNumberInput(boolean flag) {
        this.numberInput = flag;
    }
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }
    public void setDialogTitle(String title) {
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_input_text_cancel:
                // With no callback set, both buttons do nothing.
                if (callback != null) {
                    callback.cancel();
                }

                break;
            case R.id.tv_input_text_confirm:
                if (callback != null) {
                    // Trimmed text is returned under the "com.fentavik.string" key.
                    String content = editText.getText().toString().trim();
                    Bundle bundle = new Bundle();
                    bundle.putString("com.fentavik.string", content);
                    callback.onResult(bundle);
                }
                break;
        }
    }

    /**
     * Dialog calls onCreate once, before it is first shown, so initView sees the field values set
     * up to that point.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
}
