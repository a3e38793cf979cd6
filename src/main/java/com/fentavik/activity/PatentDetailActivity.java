/*
 * Shows one patent. The id from the launch Intent drives a signed request for the detail, and the
 * detail's url is then loaded into a WebView. Bar buttons collect or share the patent, and a talk
 * button opens a chat with the detail's userId. Collection state is kept in a local database
 * table. Worker threads read or write CollectRecord rows and post results to a Handler, which
 * updates collected, the cached rows and the bar icon. The detail field stays null until the
 * request succeeds, so sharing, chatting and saving a collection do nothing before then.
 */
package com.fentavik.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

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
import com.fentavik.myInterface.JsWebViewInterface;
import com.fentavik.protocol.data.PatentDetailResponse;
import com.fentavik.protocol.data.mode.PatentDetail;
import com.fentavik.view.ContentView;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.database.entity.CollectRecord;
import app.database.dao.CollectDao;
import app.database.base.BaseDao;

/**
 * 专利详情
 */

public class PatentDetailActivity extends SideTransitionBaseActivity {
    private TextView talkButton;
    private WebView webView;
    /**
     * Set once from the Intent. The value -1 means the extra was missing and closes the activity.
     */
    private int patentId;
    /**
     * True when a matching CollectRecord exists. It picks the bar icon and whether the first right
     * button saves or cancels.
     */
    private boolean collected;
    /**
     * Null until loadDetail succeeds.
     */
    private PatentDetail detail;
    /**
     * Message kinds posted by the worker threads. obj holds a Boolean for MSG_COLLECT_RESULT and a
     * record list for MSG_LOAD_COLLECTED.
     */
    private final int MSG_COLLECT_RESULT = 0;
    private final int MSG_LOAD_COLLECTED = 1;
    private final int MSG_CANCEL_COLLECT = 2;
    /**
     * Rows found by the last loadCollectState. Written on the handler's thread and read by
     * cancelCollect's worker, which deletes only the first one.
     */
    private List<CollectRecord> collectedItems = new ArrayList<>();
    /**
     * Created along with the activity with no Looper given, so it binds to the creating thread's
     * looper and its callback runs on that thread, where it updates views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case MSG_COLLECT_RESULT:
                    // After a successful insert, the rows are queried again so collectedItems
                    // holds the new record's id for a later cancel.
                    collected = (Boolean) msg.obj;
                    if (collected) {
                        sendRefreshBroadcast();
                        loadCollectState();
                        ToastUtils.showToast(PatentDetailActivity.this, getString(R.string.tribe_collect_success));
                    } else {
                        ToastUtils.showToast(PatentDetailActivity.this,getString(R.string.collect_fail));
                    }
                    break;
                case MSG_LOAD_COLLECTED:
                    collectedItems.clear();
                    List<CollectRecord> records = (List<CollectRecord>) msg.obj;
                    // Any non-empty result counts as collected. For example, two matching rows
                    // still set collected to true, and both are cached.
                    if (records.size() > 0){
                        collected = true;
                    }else{
                        collected = false;
                    }
                    collectedItems.addAll(records);
                    break;
                case MSG_CANCEL_COLLECT:
                    sendRefreshBroadcast();
                    collected = false;
                    ToastUtils.showToast(PatentDetailActivity.this, getString(R.string.tribe_cancel_collect_success));
                    break;
                default:
                    return false;
            }
            // Every handled message ends by matching the bar icon to collected.
            refreshCollectIcon();
            return false;
        }
    });

    private void saveCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                // Returns without posting, so a tap before the detail loads shows no toast.
                if (detail == null) {
                    return;
                }
                String json = gson.toJson(detail);
                BaseDao<CollectRecord> dao = new CollectDao(PatentDetailActivity.this);
                CollectRecord record = new CollectRecord();
                record.type = 6;
                record.userId = UserSession.getAccount();
                record.userId = UserSession.getUserId();
                record.content = json;
                record.typeId = "" + patentId;
                long id = dao.insert(record);
                Message msg = handler.obtainMessage();
                msg.what = MSG_COLLECT_RESULT;
                // A positive row id is success. Any other value posts false and shows the failure
                // toast.
                msg.obj = id > 0 ? true : false;
                msg.sendToTarget();
            }
        }).start();
    }


    private void cancelCollect(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseDao<CollectRecord> dao = new CollectDao(PatentDetailActivity.this);
                if (collectedItems.size() > 0 && collectedItems != null) {
                    // Deletes the first cached row by id. When none is cached, nothing is deleted
                    // and no message is posted, so the icon stays unchanged.
                    dao.delete((collectedItems.get(0)).id);
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_CANCEL_COLLECT;
                    msg.sendToTarget();
                }
            }
        }).start();
    }


    private void loadCollectState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao dao = new CollectDao(PatentDetailActivity.this);
                // The three arguments fill the placeholders in order: type "6", the session user
                // id, and patentId as text. These match the values saveCollect writes.
                List<CollectRecord> records = dao.query(null, "type=? and userId =? and typeId=?",
                            new String[]{"6", UserSession.getUserId(), patentId + ""}, null, null, null, null);
                Message msg = handler.obtainMessage();
                msg.what = MSG_LOAD_COLLECTED;
                msg.obj = records;
                msg.sendToTarget();
            }
        }).start();
    }

    private void loadDetail() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("id", patentId + "");
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().patentDetailUrl);
        protocol.setParams(params);
        protocol.setResponseClass(PatentDetailResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException e, Bundle bundle) {
                closeProgressBar();
                // Status 1 is success. A null response or null data leaves the WebView empty with
                // no message.
                if (status == 1) {
                    PatentDetailResponse response = (PatentDetailResponse) protocol.getResponse();
                    if (response != null) {
                        final PatentDetail data = response.data;
                        if (data != null) {
                            detail = data;
                            loadPageUrl();
                        }
                    }
                } else {
                    sendNetException(status, e);
                }
            }
        });
        startProgressBarThread(thread);
        registerThread(thread);
    }

    private void setupWebView() {
        webView.removeJavascriptInterface("searchBoxJavaBridge");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(NetworkUtil.isNetworkAvailable(this) ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT <= 18) {
            settings.setSavePassword(false); //禁止webview破解安全问题
        }
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setBuiltInZoomControls(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportZoom(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Unlike OfflineActionActivity, mixed content runs in compatibility mode. No page is
            // loaded here; loadPageUrl does that once the detail arrives.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler sslErrorHandler, SslError arg2) {
                // Any certificate error cancels the load.
                sslErrorHandler.cancel();
            }

        });

        //注册供页面调用的JS接口
        webView.addJavascriptInterface(new JsWebViewInterface() {
            @Override
            @JavascriptInterface
            public void setTitle(String title) {
                // The page sets the activity's title bar through the superclass.
                PatentDetailActivity.super.setTitleText(title);
            }
        }, "keyiJs");

        WebChromeClient webChromeClient = new WebChromeClient();
        webView.setWebChromeClient(webChromeClient);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the marker for a missing extra. finish then return, so no views are built.
        patentId = getIntent().getIntExtra("com.fentavik.int", -1);
        if (patentId == -1){
            finish();
            return;
        }
        // Right button 1 is collect and button 2 is share, matching onRightButton1Click and
        // onRightButton2Click.
        ContentView contentView = new ContentView.ContentViewBuilder()
                .hasBackBtn(true)
                .setlayout(R.layout.patent_detail_layout)
                .setFirstDrawableId(R.drawable.collection)
                .setSecondDrawableId(R.drawable.share)
                .build();
        applyContentView(contentView);
        talkButton = (TextView)findViewById(R.id.tv_talk);

        webView = (WebView) findViewById(R.id.wv_com_webview);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        talkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login. Chat also needs a loaded detail with a
                // userId.
                if (UserSession.isLoggedIn()) {
                    startChatSession();
                } else {
                    goToLogin();
                }
            }
        });

        // The WebView is set up before the detail request starts, because success loads the page
        // straight into it.
        setupWebView();
        loadDetail();
        // State is looked up only for a logged-in user, since rows are keyed by user id.
        if (UserSession.isLoggedIn()) {
            loadCollectState();
        }
    }

    @Override
    protected void onRightButton1Click() {
        if (!UserSession.isLoggedIn()) {
            goToLogin();
            return;
        }
        // Toggles based on collected. Each branch runs off the main thread and reports through the
        // handler.
        if (collected) {
            cancelCollect();
        } else {
            saveCollect();
        }
    }

    @Override
    protected void onRightButton2Click() {
        shareDetail();
    }

    private void shareDetail() {
        if (detail == null) {
            return;
        }
        String content = detail.shareContent;
        // The summary is capped at 100 characters plus "...". For example, 150 characters become
        // the first 100 followed by "...". Null text or text of 100 characters or fewer passes
        // through unchanged.
        final String summary = (content != null && content.length() > 100) ? content.substring(0, 100) + "..." : detail.shareContent;
        // A missing share URL becomes an empty string rather than null.
        final String targetUrl = !TextUtils.isEmpty(detail.shareUrl) ? detail.shareUrl : "";
        // Collapses a doubled slash before "upload". For example, "host//upload/a.png" becomes
        // "host/upload/a.png".
        final String image = !TextUtils.isEmpty(detail.shareImg) ? detail.shareImg.replace("//upload/","/upload/") : "";
        ShareUtils.shareWithDefaultCallback(this, detail.shareTitle, summary, targetUrl, image);
    }

    private void startChatSession() {
        // No chat is opened without a loaded detail and a non-empty userId.
        if (detail == null || TextUtils.isEmpty(detail.userId)) {
            return;
        }
        NimUIKit.startP2PSession(this, detail.userId);
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    private void refreshCollectIcon() {
        // The plain icon is the default. The selected icon is used only while collected is true.
        int resId = R.drawable.collection;
        if (collected) {
            resId = R.drawable.collection_selected;
        }
        setRightButton1Image(resId);
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect");
        intent.setAction("action.refresh.collect.list");
        // Only receivers that hold com.fentavik.permission.RECEIVE_MSG get this broadcast.
        sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");
    }

    private void loadPageUrl() {
        // Runs from loadDetail's success path after detail is set. The null check also guards
        // other callers.
        if (detail != null) {
            webView.loadUrl(detail.url);
        }
    }
}
