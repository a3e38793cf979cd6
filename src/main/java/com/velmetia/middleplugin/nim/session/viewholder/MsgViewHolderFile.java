/*
 * Shows a file message as a chat bubble with an icon and name taken from the display name. Below
 * these it shows either the file size, when a copy of matching length sits in the download
 * directory, or a status line or progress bar set by the SDK attach status. Tapping opens that
 * copy through an ACTION_VIEW intent, or else downloads the file from the attachment URL with
 * OkHttpUtils while a non-cancelable dialog is shown. The download callbacks post messages to the
 * handler, which dismisses the dialog, shows a toast and, on success, sets the saved path on the
 * message and marks it transferred.
 */
package com.velmetia.middleplugin.nim.session.viewholder;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmetia.middleplugin.R;
import com.velmetia.middleplugin.c.e.FileIconUtils;
import com.velmetia.middleplugin.dialog.DownloadDialog;
import com.ky.syntask.utils.AppContext;
import com.velmetia.middleplugin.utils.PathUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class MsgViewHolderFile extends MsgViewHolderBase {
    /**
     * Message codes shared by the download callbacks and the handler below.
     */
    private final int HANDLER_DOWNLOAD_PROGRESS = 1;
    private final int HANDLER_DOWNLOAD_ERROR = 2;
    private final int HANDLER_DOWNLOAD_SUCCESS = 3;
    private ImageView fileIcon;
    private TextView fileNameLabel;
    private TextView fileStatusLabel;
    private ProgressBar progressBar;
    private FileAttachment msgAttachment;

    private DownloadDialog dialog = null;
    /**
     * Bound to the Looper of the thread that constructs the holder; the download callbacks post
     * here so view, toast and dialog updates run on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case HANDLER_DOWNLOAD_PROGRESS:
                    int mProgress = (int) message.obj;
                    break;
                case HANDLER_DOWNLOAD_ERROR:
                    updateFileStatusLabel();
                    if (dialog != null)
                        dialog.dismiss();
                    ToastUtils.showToast(context, "文档链接有问题");
                    break;
                case HANDLER_DOWNLOAD_SUCCESS:
                    String path = (String) message.obj;
                    updatedata(path);
                    ToastUtils.showToast(context, R.string.download_successfully);
                    if (dialog != null)
                        dialog.dismiss();
                    break;
            }

            // Returning false lets Handler.handleMessage run too, which does nothing in a plain
            // Handler.
            return false;
        }
    });

    public MsgViewHolderFile(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_file;
    }

    @Override
    protected void inflateContentView() {

        fileIcon = (ImageView) view.findViewById(R.id.message_item_file_icon_image);
        fileNameLabel = (TextView) view.findViewById(R.id.message_item_file_name_label);
        fileStatusLabel = (TextView) view.findViewById(R.id.message_item_file_status_label);
        progressBar = (ProgressBar) view.findViewById(R.id.message_item_file_transfer_progress_bar);
    }

    @Override
    protected void bindContentView() {
        msgAttachment = (FileAttachment) message.getAttachment();
        String url = msgAttachment.getPath();
        initDisplay();

        Log.e("=========", msgAttachment.getDisplayName() + "getPath=" + msgAttachment.getPath() + "===getPathForSave=" + msgAttachment.getPathForSave());
        String name = getSaveFileName();
        File file = new File(PathUtils.getNimSdkFileDir() + "/" + name);

        // A file counts as downloaded only if it exists under the expected name and its length
        // equals the attachment size, so a partial file falls through to the status branch.
        if (file.exists() && file.length() == msgAttachment.getSize()) {
            loadImageView();
        } else {
            AttachStatusEnum status = message.getAttachStatus();
            switch (status) {
                case transferred:
                case fail:
                case def:
                    updateFileStatusLabel();
                    break;
                case transferring:
                    fileStatusLabel.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    // The adapter gives progress as a fraction; 0.42 becomes 42 on the bar.
                    float progress = getMsgAdapter().getProgress(message);
                    int p = (int) (progress * 100);
                    progressBar.setProgress(p);
                    break;
            }
        }
    }

    private String getSaveFileName() {
        // Adds the extension only when the name does not already contain it: with extension pdf,
        // report becomes report.pdf and report.pdf is kept as is; without an extension the file
        // name is used unchanged.
        String name = TextUtils.isEmpty(msgAttachment.getExtension()) ? msgAttachment.getFileName() : msgAttachment.getFileName().contains(msgAttachment.getExtension()) ? msgAttachment.getFileName() : msgAttachment.getFileName() + "." + msgAttachment.getExtension();
        // Keeps only the last path segment, dropping any directory parts of the name.
        return new File(name).getName();
    }

    private void initDisplay() {
        int iconResId = FileIconUtils.getFileIconResId(msgAttachment.getDisplayName());
        fileIcon.setImageResource(iconResId);
        fileNameLabel.setText(msgAttachment.getDisplayName());
    }

    /**
     * Shows only the formatted size; used when a full local copy exists.
     */
    private void loadImageView() {
        fileStatusLabel.setVisibility(View.VISIBLE);
        String size = FileUtil.formatFileSize(msgAttachment.getSize());
        fileStatusLabel.setText("" + size);
        progressBar.setVisibility(View.GONE);
    }

    private void updateFileStatusLabel() {
        fileStatusLabel.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        StringBuilder sb = new StringBuilder();
        sb.append(FileUtil.formatFileSize(msgAttachment.getSize())).append("  ");
        // Whether the file counts as downloaded depends on the attachment path, which updatedata
        // sets after a download or an open.
        if (AttachmentStore.isFileExist(msgAttachment.getPath())) {
            sb.append(context.getString(R.string.file_transfer_state_downloaded));
        } else {
            sb.append(context.getString(R.string.file_transfer_state_undownload));
        }
        fileStatusLabel.setText(sb.toString());
    }

    @Override
    protected void onItemClick() {
        // Does nothing when there is no attachment or its URL is empty.
        if (msgAttachment != null && !TextUtils.isEmpty(msgAttachment.getUrl())) {
            String url = msgAttachment.getUrl();
            String sURL = url.substring(url.lastIndexOf(url.contains("https://") ? "https://" : "http://"), url.length());
            String name = getSaveFileName();
            File file = new File(PathUtils.getNimSdkFileDir() + "/" + name);
            if (file.exists() && file.length() == msgAttachment.getSize()) {
                // For Android packages on API 26 and above, asks for install permission when the
                // app cannot yet request installs; openFile runs right after without waiting for
                // the answer.
                if ("application/vnd.android.package-archive".equals(FileUtil.getMimeType(file.getName()))) {
                    if (Build.VERSION.SDK_INT >= 26 && !context.getPackageManager().canRequestPackageInstalls()) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 6666);
                    }
                }

                openFile(file);
                // Records the local path and marks the attachment transferred, so the label then
                // reads as downloaded.
                updatedata(file.getPath());
            } else {
                // The target path is not used by the download itself; it comes back to the handler
                // through the success message.
                downFile(sURL, name, file.getPath());
            }
        }

    }

    /**
     * 显示下载提示框
     */
    private void showDialog(String filePath) {
        // Built once per holder and reused by later downloads; its click listener does nothing.
        if (dialog == null) {
            dialog = new DownloadDialog(context, "", context.getString(R.string.download_precess), context.getString(R.string.download_backgound));
            dialog.setCancelable(false);
            dialog.setClickListener(new DownloadDialog.ClickListener() {
                @Override
                public void click() {
                }
            });
        }
        dialog.show();

    }

    /**
     * 下载文件
     */
    private void downFile(String fileUrl, String fileName, String saveFilePath) {
        showDialog(fileUrl);

        // The body is saved to the download directory under fileName, the same place
        // bindContentView and onItemClick look for the file.
        OkHttpUtils.get().url(fileUrl).build().execute(new FileCallBack(PathUtils.getNimSdkFileDir(), fileName) {
            @Override
            public void onError(Call call, Exception e) {
                Message msg = handler.obtainMessage();
                msg.what = HANDLER_DOWNLOAD_ERROR;
                msg.sendToTarget();
            }

            @Override
            public void inProgress(float progress, long total) {
                int p = (int) (progress * 100);
                if (p < 100) {
                    p = p % 100;
                }
                Message msg = handler.obtainMessage();
                msg.what = HANDLER_DOWNLOAD_PROGRESS;
                msg.obj = p;
                msg.sendToTarget();
            }

            @Override
            public void onResponse(File file) {
                Message msg = handler.obtainMessage();
                msg.what = HANDLER_DOWNLOAD_SUCCESS;
                // Sends the precomputed path rather than the File argument.
                msg.obj = saveFilePath;
                msg.sendToTarget();
            }
        });
    }

    /**
     * 打开文件
     */
    private void openFile(File file) {
        Intent intent = new Intent();
        // NEW_TASK lets startActivity work when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction(Intent.ACTION_VIEW);

        Uri uri = null;
        // From Android N, file URIs cannot be shared with other apps, so a content URI is taken
        // from the FileProvider registered under the package name plus .provider; older versions
        // use the plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, AppContext.application.getApplicationContext().getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        //添加这一句表示对目标文件临时授权
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, FileUtil.getMimeType(file.getName()));
        // If no app can open the file, the exception is only printed and the tap shows nothing.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更改本地路径
     */
    private void updatedata(String fp) {
        // Sets the path on the message's own attachment object, marks it transferred and redraws
        // the label, which then checks for the file at that path.
        FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
        fileAttachment.setPath(fp);
        message.setAttachment(fileAttachment);
        message.setAttachStatus(AttachStatusEnum.transferred);
        updateFileStatusLabel();
    }

    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_item_left_selector;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_item_right_white_selector;
    }

}
