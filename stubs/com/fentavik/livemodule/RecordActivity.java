/*
 * Stand-in for the live module's recorder screen (com.fentavik.livemodule.RecordActivity), which
 * pushes the camera's video to a stream address through a native encoder that this project does not
 * have. LiveDetailActivity starts it by class name with the push address under the extra "url"; this
 * plain activity builds its UI in code and shows that address.
 */
package com.fentavik.livemodule;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RecordActivity extends Activity {

    public static final String KEY_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        String url = getIntent().getStringExtra(KEY_URL);
        TextView textView = new TextView(this);
        textView.setText("推流地址: " + (url == null ? "" : url));
        layout.addView(textView);
        setContentView(layout);
    }
}
