/*
 * Shows one news or policy item in a WebView and lets the user share it and, for policies only,
 * collect it into a local database. onCreate reads the id and type extras, builds the layout and
 * WebView, then fetches the item's detail over a signed POST; the result supplies the page URL and
 * the share fields. Collect, load and delete each run their database work on a new thread and
 * report back through the single handler, which updates the collected flag, the cached records and
 * the button icon on the UI thread. A JavaScript bridge lets the page request a file, which is
 * opened if already on disk or else downloaded with a progress dialog.
 */
package com.fentavik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.velmetia.middleplugin.utils.ShareUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.dialog.ConfirmDialog;
import com.fentavik.myInterface.ArticleDetailH5Interface;
import com.fentavik.protocol.data.InformationDetailResponse;
import com.fentavik.protocol.data.mode.PolicyInfor;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.ImagePickerConfig;
import com.fentavik.view.ContentView;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import app.database.base.BaseDao;
import app.database.entity.CollectRecord;
import app.database.dao.CollectDao;

public class InformationDetailActivity extends SideTransitionBaseActivity {

    private String logTag = InformationDetailActivity.class.getSimpleName();

    /**
     * 更新收藏结果ui
     */
    private final int MSG_COLLECT_RESULT = 0;

    /**
     * 更新收藏记录数据
     */
    private final int MSG_LOAD_COLLECT_RECORDS = 1;

    /**
     * Posted after the first cached collect record is deleted; the handler clears collected and
     * notifies other screens.
     */
    private final int MSG_CANCEL_COLLECT = 2;

    /**
     * Download progress message; obj carries the whole percent computed in inProgress.
     */
    private final int MSG_DOWNLOAD_PROGRESS = 3;

    private final int MSG_DOWNLOAD_FAILED = 4;

    /**
     * Posted from onResponse with the stored file name as obj; the handler only toasts and
     * dismisses the dialog.
     */
    private final int MSG_DOWNLOAD_SUCCESS = 5;

    /**
     * 当前用户是否已收藏该内容
     */
    private boolean collected;
    private WebView webView;
    /**
     * 被展示的文章 Id
     */
    private int newsId;

    /**
     * Null until the detail request succeeds, so sharing before then does nothing.
     */
    private InformationDetailResponse.InformationDetailInfor detailInfo;

    /**
     * The "type" extra; the value "policy" enables the collect button and collect record loading,
     * and it is also sent as the newsType request parameter.
     */
    private String newsType;

    /**
     * 收藏记录
     */
    private List<CollectRecord> collectRecords = new ArrayList<>();

    private Boolean fromFlag = false;

    /**
     * Serialized to JSON as the collect record's content; saveCollectRecord stops without a result
     * message when this is null.
     */
    private PolicyInfor policyInfor;

    /**
     * 是否已加载过本政策的收藏记录
     */
    private boolean policyShown;

    /**
     * Stays 0 unless the item is a policy, in which case it holds the collect icon for the first
     * right button.
     */
    private int firstDrawableId;

    /**
     * Created lazily and reused for every download; dismissed by the failure and success messages.
     */
    private ConfirmDialog downloadDialog = null;

    /**
     * Request code 1 is the one used by startLoginForResult, so this runs after a successful login
     * and loads collect records at most once per policyShown cycle.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && !policyShown) {
                loadCollectRecords();
                policyShown = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras there is no id or type to fetch, so the screen closes at once.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        newsId = bundle.getInt("id");
        newsType = bundle.getString("type");
        fromFlag = bundle.getBoolean("from", false);
        // Needs the "type" extra; a missing type leaves newsType null and equals would throw.
        boolean isPolicy = newsType.equals("policy");
        firstDrawableId = 0;
        if (isPolicy) {
            policyInfor = (PolicyInfor) bundle.getSerializable("com.fentavik.content");
            // Only a policy can be collected, so only a policy shows the collect button.
            firstDrawableId = R.drawable.collection;
        }

        ContentView contentView = new ContentView.ContentViewBuilder()
                .hasBackBtn(true)
                .setlayout(R.layout.information_detail_activity)
                .setFirstDrawableId(firstDrawableId)
                .setSecondDrawableId(R.drawable.share)
                .build();

        // The layout must be applied before initWebView, which looks up the WebView inside it, and
        // the WebView must exist before initData's callback loads a URL into it.
        applyContentView(contentView);
        initWebView();
        initData();
    }

    @Override
    protected void onRightButton1Click() {
        super.onRightButton1Click();

        // A guest is sent to log in first; onActivityResult then loads the records so collected
        // reflects the stored state.
        if (!UserSession.hasLoginInfo()) {
            startLoginForResult();
        } else {
            // Toggles: a collected item is removed, otherwise a new record is inserted; the UI
            // updates later when the handler gets the result.
            if (collected) {
                deleteCollectRecord();
            } else {
                saveCollectRecord();
            }
        }
    }

    @Override
    protected void onRightButton2Click() {
        super.onRightButton2Click();
        shareInformation();
    }

    private void shareInformation() {
        if (detailInfo != null) {
            String shareContent = detailInfo.shareContent;
            // Content over 100 characters is cut, e.g. 150 characters become the first 100 plus
            // "...", 103 in all; shorter or null content is passed as is.
            if ((shareContent != null) && shareContent.length() > 100) {
                shareContent = detailInfo.shareContent.substring(0, 100) + "...";
            } else {
                shareContent = detailInfo.shareContent;
            }
            String shareUrl = "";
            // Empty or null share URL and image are replaced by empty strings before sharing.
            if (!TextUtils.isEmpty(detailInfo.shareUrl)) {
                shareUrl = detailInfo.shareUrl;
            }
            String shareImg = "";
            if (!TextUtils.isEmpty(detailInfo.shareImg)) {
                shareImg = detailInfo.shareImg.replace("//upload/", "/upload/");
            }
            ShareUtils.shareWithDefaultCallback(this, detailInfo.shareTitle, shareContent, shareUrl, shareImg);

        }
    }

    private void startLoginForResult() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Posts the item id and type, shows a progress bar tied to the task thread, and registers the
     * thread with the activity.
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", newsId + "");
        params.put("newsType", newsType);

        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().informationDetailUrl);
        protocol.setParams(params);
        protocol.setResponseClass(InformationDetailResponse.class);

        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int result, KyException e, Bundle data) {
                closeProgressBar();
                // A result of 1 is treated as success; any other result goes to sendNetException
                // with the exception.
                if (result == 1) {
                    InformationDetailResponse response = (InformationDetailResponse) protocol.getResponse();
                    detailInfo = response.data;
                    // Nothing is loaded and policyShown is left unchanged when the response has no
                    // URL.
                    if (!TextUtils.isEmpty(detailInfo.url)) {
                        webView.loadUrl(detailInfo.url);
                        // Collect records are only read for a logged-in user viewing a policy, and
                        // only once, guarded by policyShown.
                        if (UserSession.hasLoginInfo() && !policyShown && newsType.equals("policy")) {
                            loadCollectRecords();
                            policyShown = true;
                        } else {
                            policyShown = false;
                        }
                    }
                } else {
                    sendNetException(result, e);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * Built as a field on the thread that creates the activity, so the worker threads' messages
     * are handled on the main looper and can touch views.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
            // obj is the Boolean from saveCollectRecord; true means the insert returned a positive
            // row id.
            case MSG_COLLECT_RESULT:
                collected = (Boolean) message.obj;

                if (collected) {
                    //发送收藏广播
                    sendCollectChangedBroadcast();
                    //刷新收藏列表
                    sendCollectListRefreshBroadcast();

                    // Reloads the records so collectRecords holds the new row with its id, which
                    // deleteCollectRecord needs later.
                    loadCollectRecords();

                    String tips = getString(R.string.tribe_collect_success);
                    ToastUtils.showToast(InformationDetailActivity.this, tips);
                } else {
                    Activity activity = InformationDetailActivity.this;
                    String tips = getString(R.string.collect_fail);
                    ToastUtils.showToast(activity, tips);
                }
                refreshCollectButton();
                break;
            // obj is the query result; any matching row marks the item as collected, and the cache
            // is replaced rather than appended to.
            case MSG_LOAD_COLLECT_RECORDS:
                collectRecords.clear();
                List<CollectRecord> list = (List<CollectRecord>) message.obj;
                if (list.size() > 0) {
                    collected = true;
                } else {
                    collected = false;
                }
                collectRecords.addAll(list);
                refreshCollectButton();
                break;
            case MSG_CANCEL_COLLECT:
                sendCollectChangedBroadcast();
                sendCollectListRefreshBroadcast();

                collected = false;
                refreshCollectButton();
                String cancelMsg = getString(R.string.tribe_cancel_collect_success);
                ToastUtils.showToast(InformationDetailActivity.this, cancelMsg);

                break;
            case MSG_DOWNLOAD_PROGRESS:
                int progress = (int) message.obj;
                break;

            // Dismisses the dialog and shows a fixed Chinese message saying the document link has
            // a problem.
            case MSG_DOWNLOAD_FAILED:
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
                ToastUtils.showToast(InformationDetailActivity.this, "文档链接有问题");
                break;
            case MSG_DOWNLOAD_SUCCESS:
                ToastUtils.showToast(InformationDetailActivity.this, R.string.download_successfully);
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
                break;
            default:
                break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });

    private void sendCollectListRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect.list");
        // Only receivers holding this permission get the list refresh, unlike the collect changed
        // broadcast, which is sent without one.
        sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");
    }

    /**
     * Deletes only the first cached record by id; when the cache is empty no message is posted and
     * the button keeps its state.
     */
    private void deleteCollectRecord() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                BaseDao<CollectRecord> dbDao = new CollectDao(InformationDetailActivity.this);
                if (collectRecords.size() > 0 && collectRecords != null) {
                    dbDao.delete(collectRecords.get(0).id);
                    Message message = handler.obtainMessage();
                    message.what = MSG_CANCEL_COLLECT;
                    message.sendToTarget();
                }
            }
        }).start();
    }

    /**
     * fileName is the hashed name chosen by getFile, so the finished file lands where getFile
     * looks for it next time.
     */
    private void downloadFile(final String url, final String fileName) {
        // The page's bridge calls this off the UI thread, so the dialog is shown on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDownloadDialog(url);
            }
        });
        // The callback saves the body into the download directory under fileName and reports each
        // stage through the handler.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(ImagePickerConfig.getDownloadDir(), fileName) {
            @Override
            public void onError(Call call, Exception e) {
                Message message = handler.obtainMessage();
                message.what = MSG_DOWNLOAD_FAILED;
                message.sendToTarget();
            }

            @Override
            public void inProgress(float progress, long l) {
                // progress is a fraction, e.g. 0.42 gives 42.
                int percent = (int) (progress * 100);
                if (percent < 100) {
                    percent = percent % 100;
                }
                Message message = handler.obtainMessage();
                message.what = MSG_DOWNLOAD_PROGRESS;
                message.obj = percent;
                message.sendToTarget();
            }

            @Override
            public void onResponse(File file) {
                Message message = handler.obtainMessage();
                message.what = MSG_DOWNLOAD_SUCCESS;
                message.obj = fileName;
                message.sendToTarget();
            }
        });
    }

    /**
     * Runs the query on a new thread and posts the resulting list, even an empty one, so the
     * handler can set collected to false.
     */
    private void loadCollectRecords() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                CollectDao collectRecordDao = new CollectDao(InformationDetailActivity.this);
                // Matches the same type 5, user id and item id that saveCollectRecord writes, so
                // only this user's record for this item is found.
                List<CollectRecord> list = collectRecordDao.query(null, "type=? and userId =? and typeId=?",
                    new String[] { "5", UserSession.getUserId(), "" + newsId }, null, null, null, null);
                Message msgLoadCollectRecord = handler.obtainMessage();
                msgLoadCollectRecord.what = MSG_LOAD_COLLECT_RECORDS;
                msgLoadCollectRecord.obj = list;
                msgLoadCollectRecord.sendToTarget();
            }
        }).start();
    }

    private void refreshCollectButton() {
        setRightButton1Image(collected ? R.drawable.collection_selected : R.drawable.collection);
    }

    /**
     * Enables JavaScript for the page and its file bridge while disabling file access from the
     * page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_information_detail);
        // Removes built-in bridge objects that some older WebView versions expose to page scripts.
        webView.removeJavascriptInterface("searchBoxJavaBridge");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        boolean isNetworkOk = NetworkUtil.isNetworkAvailable(this);
        // With a network every load skips the cache; offline, LOAD_DEFAULT lets cached copies be
        // used.
        webSettings.setCacheMode(isNetworkOk ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        int sdkInt = Build.VERSION.SDK_INT;
        // Saving passwords is only switched off on API 18 and below.
        if (sdkInt <= 18) {
            webSettings.setSavePassword(false);
        }
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Consuming the long press stops the WebView's selection and context menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;//阻断webview长按事件
            }
        });
        if (sdkInt >= 21) {
            // Passive http resources such as images load inside https pages; http scripts stay
            // blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts any page load whose certificate fails, instead of showing it.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // Exposed to page scripts under the name "keyiJs"; only methods marked with
        // JavascriptInterface are callable from the page on API 17 and later.
        webView.addJavascriptInterface(new ArticleDetailH5Interface() {
            @JavascriptInterface
            @Override
            public void getFile(String url, String fileName,String fileSize) {
                // A second call within the fast-click window is ignored, so a double tap starts at
                // most one download.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                String httpUrl = !url.contains("https://")
                        ? url.substring(url.lastIndexOf("http://"), url.length())
                        : url.substring(url.lastIndexOf("https://"), url.length());
                // Expects fileName to contain a dot; the suffix runs from the last one, e.g.
                // "report.v2.pdf" gives ".pdf".
                String suffix = fileName.substring(fileName.lastIndexOf("."), fileName.length());
                // The stored name is the name's hash plus the suffix, e.g. "-12345.pdf" (hashes
                // can be negative), so the same name always maps to the same file.
                String filename = ((Integer) (fileName.hashCode())) + suffix;
                File file = new File(ImagePickerConfig.getDownloadDir() + "/" + filename);
                // An existing file is opened without downloading again.
                if(file.exists()) {
                    openDownloadedFile(file);
                } else {
                    downloadFile(httpUrl, filename);
                }
            }
        }, "keyiJs");
    }

    private void openDownloadedFile(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri data;
        final File passFile = file;
        // From API 24 a file URI in an intent throws FileUriExposedException, so a FileProvider
        // content URI under the package name plus ".provider" is used there.
        if (Build.VERSION.SDK_INT >= 24) {
            data = FileProvider.getUriForFile(InformationDetailActivity.this, getPackageName() + ".provider", passFile);
        } else {
            data = Uri.fromFile(file);
        }
        // Lets the viewer app read the content URI without a storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //设置intent的data和Type属性。
        intent.setDataAndType(data, FileUtil.getMimeType(file.getName()));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDownloadDialog(String url) {
        if (downloadDialog == null) {
            downloadDialog = new ConfirmDialog(this, "", getString(R.string.download_precess), getString(R.string.download_backgound));
            // Not cancelable, so the dialog stays until a success or failure message dismisses it.
            downloadDialog.setCancelable(false);
            downloadDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void click() {
                }
            });
        }
        // The dialog is reused, so each download stores its own URL on it before showing.
        downloadDialog.setExtra(url);
        downloadDialog.show();
    }

    /**
     * Inserts one type 5 record for this user and item and posts the result; a policy without
     * policyInfor posts nothing, so the button stays unchanged.
     */
    private void saveCollectRecord() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Gson gson = new Gson();
                String content = "";
                if (policyInfor != null) {
                    content = gson.toJson(policyInfor);
                } else {
                    return;
                }
                BaseDao<CollectRecord> dbDao = new CollectDao(InformationDetailActivity.this);
                CollectRecord collectRecord = new CollectRecord();
                collectRecord.type = 5;
                collectRecord.channelId = UserSession.getChannelId();
                collectRecord.userId = UserSession.getUserId();
                collectRecord.content = content;
                collectRecord.typeId = newsId + "";
                // insert is expected to return the new row id; a value of 0 or below is reported
                // as a failed collect.
                long rowId = dbDao.insert(collectRecord);
                boolean success = false;
                if (rowId > 0) {
                    success = true;
                }
                Message message = handler.obtainMessage();
                message.what = MSG_COLLECT_RESULT;
                message.obj = success;
                message.sendToTarget();

            }
        }).start();
    }

    private void sendCollectChangedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect");
        // Sent with no permission, so any registered receiver for this action gets it.
        sendBroadcast(intent);
    }
}
