/*
 * Runs the complaint screen. On creation it fetches the list of report reasons and fills the
 * spinner. The user types a description of up to 100 characters and a phone number of up to 11,
 * and may pick a gallery image. Submitting checks the description and phone, turns any picked
 * image's Uri into a local file, uploads it through the NOS service, and posts the report only
 * from that upload's callback. The four string fields hold the values that are sent; the spinner
 * listener, submit and the upload callback fill them before doSubmit reads them.
 */
package com.netease.nim.uikit.business.session.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.session.activity.bean.ReportReason;
import com.netease.nim.uikit.business.session.activity.bean.ReportReasonItem;
import com.netease.nim.uikit.common.activity.BaseActivity;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.nos.NosService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * 投诉界面
 */
public class FeedbackActivity extends BaseActivity {
    /**
     * Set by the spinner's selection listener; empty until a reason is selected.
     */
    private String reportReason = "";  //投诉原因
    private String reportDesc = "";    //投诉内容
    private String reportPhone = "";  //联系电话
    /**
     * Holds the remote URL from a successful upload. It stays empty when no image is chosen or the
     * first upload fails, and the report is still sent.
     */
    private String reportImage = "";  //上传图片

    private AppCompatSpinner spinnerComplaintReason;
    private AppCompatEditText etComplaintDescription;
    private AppCompatEditText etContactPhone;
    /**
     * Gallery Uri set in onActivityResult; while it is null, submit skips the upload.
     */
    private Uri reportImagePath;
    private AppCompatImageView ivUploadImage;
    private AppCompatTextView tvInputCount;

    /**
     * Matches the gallery pick request with its result in onActivityResult.
     */
    private static final int PICK_PICTURE_REQUEST_CODE = 2000;

    /**
     * Posts the four fields as a signed request under the keys the report endpoint reads. The
     * progress bar closes for any status, and the server message is shown only when status is 1.
     */
    private void doSubmit() {
        HashMap<String, String> docBean = new HashMap<>();
        docBean.put("ReportReason", reportReason);
        docBean.put("ReportContent", reportDesc);
        docBean.put("Mobile", reportPhone);
        docBean.put("Images", reportImage);

        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(docBean);
        protocol.setUrl(ApiConfig.getInstance().submitReportUrl);
        protocol.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, (status, taskCode, results) -> {
            closeProgressBar();
            if (status == 1) {
                Toast.makeText(FeedbackActivity.this, protocol.getResponse().msg, Toast.LENGTH_SHORT).show();
            }
        });
        startProgressBarThread(thread);
        registerThread(thread);
    }

    /**
     * Requests the reasons with no parameters. On status 1 it copies each item's reportName, in
     * order, into an array that backs the spinner; a null data list leaves the spinner empty.
     */
    private void getReportReason() {
        HashMap<String, String> docBean = new HashMap<>();

        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(docBean);
        protocol.setUrl(ApiConfig.getInstance().reportReasonUrl);
        protocol.setResponseClass(ReportReason.class);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, (status, taskCode, results) -> {
            closeProgressBar();
            if (status == 1) {
                ReportReason rsp = (ReportReason) protocol.getResponse();
                List<ReportReasonItem> lstRep = rsp.data;
                if (lstRep == null) {
                    return;
                }
                String[] sarrayClass = new String[lstRep.size()];
                for (int i = 0; i < lstRep.size(); i++) {
                    sarrayClass[i] = lstRep.get(i).reportName;
                }
                spinnerComplaintReason.setPrompt("请选择");
                ArrayAdapter<String> adapter = //创建ArrayAdapter内容适配器
                        new ArrayAdapter<>(FeedbackActivity.this, android.R.layout.simple_spinner_dropdown_item, sarrayClass);
                spinnerComplaintReason.setAdapter(adapter);//绑定Adapter
                spinnerComplaintReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The array index equals the spinner position, so position 2 stores the
                        // third reportName.
                        reportReason = sarrayClass[position];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
        startProgressBarThread(thread);
        registerThread(thread);
    }

    /**
     * Plain launch with no extras, since the screen needs no input from its caller.
     */
    public static void start(Activity activity) {
        Intent i = new Intent();
        i.setClass(activity, FeedbackActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_feedback_activity);
        NimToolBarOptions options = new NimToolBarOptions();
        setToolBar(R.id.toolbar, options);
        setTitle(R.string.complaint);
        spinnerComplaintReason = findViewById(R.id.spinnerComplaintReason);
        etComplaintDescription = findViewById(R.id.etComplaintDescription);
        etContactPhone = findViewById(R.id.etContactPhone);
        tvInputCount = findViewById(R.id.tvInputCount);
        ivUploadImage = findViewById(R.id.ivEvidence);
        ivUploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker for images only; the chosen Uri comes back in onActivityResult
                // under PICK_PICTURE_REQUEST_CODE.
                Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pickIntent, PICK_PICTURE_REQUEST_CODE);
            }
        });

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        //最多输入的内容长度
        etComplaintDescription.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        // Keeps the counter in step with the 100-character limit: 37 typed characters show 37/100,
        // and an empty field shows 0/100.
        etComplaintDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                String conString = s.toString();
                if (!TextUtils.isEmpty(conString)) {
                    int length = conString.length();
                    tvInputCount.setText(length + "/100");
                } else {
                    tvInputCount.setText("0/100");
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Caps the phone number at 11 characters.
        etContactPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // Called last, after spinnerComplaintReason is bound, because the response callback fills
        // that spinner.
        getReportReason();
    }

    /**
     * Both inputs are trimmed, so text made only of spaces counts as empty. The description is
     * checked first, so when both are empty only its toast shows.
     */
    private void submit() {
        reportDesc = etComplaintDescription.getText().toString().trim();
        reportPhone = etContactPhone.getText().toString().trim();
        if (TextUtils.isEmpty(reportDesc)) {
            Toast.makeText(this, "请输入投诉描述", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(reportPhone)) {
            Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
        } else {
            // A null file means no image was picked or the copy failed, and the report goes out
            // without an image.
            File file = uriToFileApiQ(reportImagePath, FeedbackActivity.this);
            if (file != null) {
                AbsNimLog.i("FeedbackActivity", "start upload image, local file path=" + file.getAbsolutePath());
                // Uploads with the fixed type image/jpeg. doSubmit runs in the callback on success
                // and on failure alike, so the report waits for the upload to finish.
                NIMClient.getService(NosService.class)
                        .upload(file, "image/jpeg")
                        .setCallback(new RequestCallbackWrapper<String>() {
                            @Override
                            public void onResult(int code, String result, Throwable exception) {
                                // Only a 200 code with a non-empty URL sets reportImage; otherwise
                                // it keeps its previous value.
                                if (code == 200 && !TextUtils.isEmpty(result)) {
                                    AbsNimLog.i("FeedbackActivity", "upload image success, url =" + result);
                                    reportImage = result;
                                }
                                doSubmit();
                            }
                        });
            } else {
                doSubmit();
            }
        }
    }

    /**
     * 把Uri转换为本地文件，content类型时复制到应用目录
     */
    private File uriToFileApiQ(Uri uri, Context context) {
        // file: Uris are used in place through their path, and content: Uris are copied into the
        // app's external Pictures directory. Any other scheme, or an IOException before the copy
        // completes, returns null.
        File file = null;
        if (uri == null) {
            return file;
        }
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //把文件保存到沙盒
            ContentResolver contentResolver = context.getContentResolver();
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String suffix = mimeTypeMap.getExtensionFromMimeType(contentResolver.getType(uri));
            // Both terms are numbers, so they are added before the dot is joined on. Because
            // random is in [0,1), the second term runs from 1000 to 2000; with 1000000 ms and 0.5
            // the sum is 1001500, giving 1001500.jpg for a jpg suffix.
            String fileName = System.currentTimeMillis() + Math.round((Math.random() + 1) * 1000) + "." + suffix;
            InputStream is = null;
            try {
                is = contentResolver.openInputStream(uri);
                File cache = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath(), fileName);
                FileOutputStream fos = new FileOutputStream(cache);

                // The commons-io copy writes the whole input stream into cache.
                org.apache.commons.io.FileUtils.copyInputStreamToFile(is, cache);
                file = cache;
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves reportImagePath and the preview unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_PICTURE_REQUEST_CODE && null != data) {
                reportImagePath = data.getData();
                // Removes the view's background so that only the picked image shows.
                ivUploadImage.setBackgroundDrawable(null);
                ivUploadImage.setImageURI(reportImagePath);
            }
        }

    }
}
