// Stand-in for com.zxing.activity.CaptureActivity (the app's QR scanning module, not served; the
// camera is a device): a plain stand-in with no camera. It returns at once the text given in its
// starting intent (EXTRA_SCAN_TEXT) or set by a run through setScanText(), under the result extra
// that its caller reads (RESULT_QR_CONTENT when started FROM_WEB, SCAN_RESULT when started
// FROM_SHARE_HALL); with no text it is cancelled.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    /** extra "from"：由网页打开 */
    public static final int FROM_WEB = 1;
    /** extra "from"：由分享大厅打开 */
    public static final int FROM_SHARE_HALL = 2;
    /** 由网页打开时，结果中扫描内容的 key */
    public static final String RESULT_QR_CONTENT = "result_qr_content";
    /** 由分享大厅打开时，结果中扫描内容的 key */
    public static final String SCAN_RESULT = "scan_result";
    /** 启动时直接给出的扫描内容 */
    public static final String EXTRA_SCAN_TEXT = "extra_scan_text";

    private static volatile String runText;

    /** 供运行或测试设置“扫到”的内容，null 表示没有扫到 */
    public static void setScanText(String text) {
        runText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String text = intent.getStringExtra(EXTRA_SCAN_TEXT);
        if (text == null) {
            text = runText;
        }
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            int from = intent.getIntExtra("from", 0);
            if (from == FROM_WEB) {
                data.putExtra(RESULT_QR_CONTENT, text);
            } else if (from == FROM_SHARE_HALL) {
                data.putExtra(SCAN_RESULT, text);
            } else {
                data.putExtra(RESULT_QR_CONTENT, text);
                data.putExtra(SCAN_RESULT, text);
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
