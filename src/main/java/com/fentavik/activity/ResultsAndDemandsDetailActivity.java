/*
 * Shows one item's detail page in a WebView, where the intent's type extra picks the result-detail
 * request (0) or the supply/demand request (1 or 2). onCreate reads the extras, builds the layout
 * with collect and share buttons, sets up the WebView, and then initData sends the signed POST for
 * the detail. Its callback loads the returned page URL, seeds the collected flag and icon, and
 * then fetches the poster's user info. The loaded detail object, the collected flag and userInfo
 * are shared state that sharing, chat and finish read later, so sharing and chat do nothing until
 * those requests have succeeded. After a login started from this screen returns RESULT_OK, the
 * detail is requested again, and finish tells the calling list to refresh when the favourite state
 * changed.
 */
package com.fentavik.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velmetia.middleplugin.utils.ShareUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.protocol.data.DemandsDetailResponse;
import com.fentavik.protocol.data.GetUserInfoResponse;
import com.fentavik.protocol.data.ResultDetailResponse;
import com.fentavik.protocol.data.mode.DemandsDetailInfor;
import com.fentavik.protocol.data.mode.ResultDetailInfor;
import com.fentavik.view.ContentView;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.HashMap;

public class ResultsAndDemandsDetailActivity extends SideTransitionBaseActivity {
    private String itemId; // 要获取详情的项目ID
    /**
     * Any other value makes initData send nothing and shareDetail return early, while collect
     * sends type invest for every nonzero value.
     */
    private int detailType = 0; // 0：成果，1、2：供应需求

    private WebView webView;
    private Button talkButton;
    /**
     * Set only by a successful result-detail response and null otherwise, which makes shareDetail
     * and finish return early for type 0.
     */
    private ResultDetailInfor resultDetail;
    /**
     * Set only by a successful supply/demand response and null otherwise, which makes shareDetail
     * and finish return early for types 1 and 2.
     */
    private DemandsDetailInfor demandsDetail;
    /**
     * Seeded from the detail's isfavorite when it arrives and flipped only after a collect or
     * cancel request returns result 1; finish compares it with the loaded isfavorite to detect a
     * change.
     */
    private boolean collected = false;
    /**
     * Index of the item in the calling list, read from the com.fentavik.int extra; -1 means there
     * is no caller list, so finish sends no refresh broadcast, and otherwise the index is echoed
     * back in it.
     */
    private int listPosition = -1;

    /**
     * Filled by loadUserInfo; startChat refuses to open a session while it is null, so chat works
     * only after both the detail and the user-info requests succeed.
     */
    private GetUserInfoResponse.BaseInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no item id, so the screen closes before building any views.
        if (bundle == null) {
            finish();
            return;
        }
        itemId = bundle.getString("id");
        // getInt returns 0 when the extra is missing, so an absent type is treated as a result
        // detail.
        detailType = bundle.getInt("type");
        listPosition = bundle.getInt("com.fentavik.int", -1);

        ContentView.ContentViewBuilder builder = new ContentView.ContentViewBuilder();
        ContentView contentView = builder.hasBackBtn(true).setlayout(R.layout.single_webview_layout)
                .setFirstDrawableId(R.drawable.collection).setSecondDrawableId(R.drawable.share).build();
        applyContentView(contentView);
        // This must run after the content view is applied, because it looks up the WebView and the
        // bottom bar by id.
        initWebView();
        // This needs webView already set, since the detail callback loads the page into it.
        initData();
    }

    /**
     * Dispatches the detail request by detailType; onActivityResult calls it again after a
     * successful login so the favourite state is read once more.
     */
    private void initData() {
        switch (detailType) {
            case 0:
                loadResultDetail();
                break;
            case 1:
            case 2:
                loadDemandsDetail();
                break;
            default:
                break;
        }
    }

    /**
     * 处理收藏事件
     */
    @Override
    protected void onRightButton1Click() {
        super.onRightButton1Click();
        // Clicks while offline are ignored without a message, no request is made and the icon
        // stays as it is.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        // Without a session the click only opens login, and the returning login reloads the detail
        // through onActivityResult instead of retrying the collect.
        if (!UserSession.hasLoginInfo()) {
            startLogin();
        } else if (collected) {
            cancelCollect();
        } else {
            collect();
        }
    }

    @Override
    protected void onRightButton2Click() {
        super.onRightButton2Click();
        // Before a detail has loaded, shareDetail returns without doing anything.
        shareDetail();
    }

    /**
     * 收藏
     */
    private void collect() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("ID", itemId);
        String type = "";
        // Result details are collected as tec, and every other type, including 1 and 2, as invest.
        if (detailType == 0) {
            type = "tec";
        } else {
            type = "invest";
        }
        parameters.put("type", type);
        final SignedPostProtocol task = new SignedPostProtocol();
        task.setParams(parameters);
        task.setUrl(ApiConfig.getInstance().collectUrl);
        task.setResponseClass(BaseResponse.class);
        // collected and the icon change only when result is 1, so a failed request keeps the old
        // state and finish sees no change.
        registerThread(TaskUtil.startTask(task, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int result, final KyException ky, Bundle bundle) {
                closeProgressBar();
                if (result == 1) {
                    ToastUtils.showToast(ResultsAndDemandsDetailActivity.this,
                            getString(R.string.tribe_collect_success));
                    collected = true;
                    updateCollectIcon();
                } else {
                    sendNetException(result, ky);
                }
            }
        }));
    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        // Cancelling sends only the item id, without the type field that collect adds.
        parameters.put("ID", itemId);
        final SignedPostProtocol task = new SignedPostProtocol();
        task.setParams(parameters);
        task.setUrl(ApiConfig.getInstance().cancelCollectUrl);
        task.setResponseClass(BaseResponse.class);
        registerThread(TaskUtil.startTask(task, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int result, final KyException ky, Bundle bundle) {
                closeProgressBar();
                if (result == 1) {
                    ToastUtils.showToast(ResultsAndDemandsDetailActivity.this,
                            getString(R.string.tribe_cancel_collect_success));
                    collected = false;
                    updateCollectIcon();
                } else {
                    sendNetException(result, ky);
                }
            }
        }));
    }

    /**
     * 更新收藏按钮图标
     */
    private void updateCollectIcon() {
        setRightButton1Image(collected ? R.drawable.collection_selected : R.drawable.collection);
    }

    /**
     * 成果详情
     */
    private void loadResultDetail() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("id", itemId);
        final SignedPostProtocol task = new SignedPostProtocol();
        task.setParams(parameters);
        task.setUrl(ApiConfig.getInstance().resultDetailUrl);
        task.setResponseClass(ResultDetailResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(task, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int result, final KyException ky, Bundle bundle) {
                closeProgressBar();
                if (result == 1) {
                    // The parsed body is read from the task rather than the callback bundle; a
                    // null response or null data is passed over with no message, which leaves the
                    // page blank and collected unchanged.
                    ResultDetailResponse response = (ResultDetailResponse) task.getResponse();
                    if (response != null) {
                        ResultDetailInfor data = response.data;
                        if (data != null) {
                            resultDetail = data;
                            // An empty url leaves the WebView blank, but the favourite state and
                            // the user-info request still go ahead.
                            if (!TextUtils.isEmpty(resultDetail.url)) {
                                webView.loadUrl(resultDetail.url);
                            }
                            collected = resultDetail.isfavorite;
                            updateCollectIcon();
                            // The poster's userId is sent as the userName parameter of the
                            // user-info request, and startChat later opens the session with the
                            // same id.
                            if(!TextUtils.isEmpty(resultDetail.userId)) {
                                loadUserInfo(resultDetail.userId);
                            }
                        }
                    }
                } else {
                    sendNetException(result, ky);
                }
            }
        });
        // The progress bar follows this thread, and the callback closes it first before handling
        // the result.
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * 供应需求详情
     */
    private void loadDemandsDetail() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("id", itemId);
        final SignedPostProtocol task = new SignedPostProtocol();
        task.setParams(parameters);
        task.setUrl(ApiConfig.getInstance().demandsDetailUrl);
        task.setResponseClass(DemandsDetailResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(task, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int result, final KyException ky, Bundle bundle) {
                closeProgressBar();
                if (result == 1) {
                    // Same handling as the result detail: a null response or null data is passed
                    // over, and an empty url leaves the page blank.
                    DemandsDetailResponse response = (DemandsDetailResponse) task.getResponse();
                    if (response != null) {
                        DemandsDetailInfor data = response.data;
                        if (data != null) {
                            demandsDetail = data;
                            if (!TextUtils.isEmpty(demandsDetail.url)) {
                                webView.loadUrl(demandsDetail.url);
                            }
                            collected = demandsDetail.isfavorite;
                            updateCollectIcon();
                            if(!TextUtils.isEmpty(demandsDetail.userId)) {
                                loadUserInfo(demandsDetail.userId);
                            }
                        }
                    }
                } else {
                    sendNetException(result, ky);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * Sets up the WebView before any page is loaded, then reveals the bottom bar and wires the
     * chat button.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_com_webview);
        // Returning true consumes long presses, so the WebView does not act on them.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Removes the interfaces registered under these names before any page loads, so page
        // script cannot call objects under them.
        webView.removeJavascriptInterface("searchBoxJavaBridge");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The cache mode is chosen once at setup: online every load goes to the network, offline
        // LOAD_DEFAULT lets cached copies serve the page.
        settings.setCacheMode(NetworkUtil.isNetworkAvailable(this) ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        // The call is made only on API 18 and below.
        if (Build.VERSION.SDK_INT <= 18) {
            // 禁止保存密码
            settings.setSavePassword(false);
        }
        // 禁止访问文件
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        //设置显示放大缩小按钮
        settings.setBuiltInZoomControls(true);
        // 设置是否支持使用JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // 支持缩放
        settings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, which is decided
            // by the platform.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the load instead of proceeding, so a page with a
                // bad certificate stays blank.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        //沟通按钮
        ((LinearLayout) findViewById(R.id.ll_bottom)).setVisibility(View.VISIBLE);
        talkButton = (Button) findViewById(R.id.talkBtn);
        talkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSession.hasLoginInfo()) {
                    //启动沟通
                    startChat();
                } else {
                    // 启动登录
                    startLogin();
                }
            }
        });
    }

    private void startLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Request code 1 is matched in onActivityResult, which reloads the detail after a
        // successful login.
        startActivityForResult(intent, 1);
    }

    /**
     * Fetches the poster's profile with no progress bar; only a non-null data object replaces
     * userInfo, and failures go through sendNetException.
     */
    private void loadUserInfo(String userName) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        final SignedPostProtocol task = new SignedPostProtocol();

        parameters.put("userName", userName);
        task.setParams(parameters);
        task.setResponseClass(GetUserInfoResponse.class);
        task.setUrl(ApiConfig.getInstance().getUserInfoUrl);
        registerThread(TaskUtil.startTask(task, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int result, final KyException ky, Bundle bundle) {
                if (result == 1) {
                    GetUserInfoResponse response = (GetUserInfoResponse) task.getResponse();
                    if (response != null) {
                        GetUserInfoResponse.BaseInfo data = response.data;
                        if (data != null) {
                            userInfo = data;
                        }
                    }
                } else {
                    sendNetException(result, ky);
                }

            }

        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: // 登录
                // Only RESULT_OK reloads, so a cancelled login leaves the screen unchanged.
                if (resultCode == RESULT_OK) {
                    initData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Carries listPosition under the same extra key it was read from, and only receivers holding
     * the RECEIVE_MSG permission get it.
     */
    private void sendCollectRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect.list");
        intent.putExtra("com.fentavik.int", listPosition);
        sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");
    }

    @Override
    public void finish() {
        // super.finish runs first so the screen always closes; a broadcast follows only with a
        // caller position, a loaded detail, and collected differing from the original isfavorite.
        // Example: loaded with isfavorite false, one collect makes collected true and the list is
        // told to refresh, but collect then cancel gives false again and nothing is sent.
        super.finish();
        if (listPosition == -1) {
            return;
        }
        if (detailType == 0) {
            if (resultDetail == null) {
                return;
            }
            if (collected != resultDetail.isfavorite) {
                sendCollectRefreshBroadcast();
            }
        } else if (detailType == 1) {
            if (demandsDetail == null) {
                return;
            }
            if (collected != demandsDetail.isfavorite) {
                sendCollectRefreshBroadcast();
            }
        }
    }

    /**
     * Builds the share fields from the detail that matches detailType; url and image stay empty
     * strings when unset, while title and content may stay null.
     */
    private void shareDetail() {
        String content = "";
        String url = "";
        String imageUrl = "";
        String title = "";
        if (detailType == 0) {
            if (resultDetail == null) {
                return;
            }
            content = resultDetail.shareContent;
            // Content longer than 100 characters is cut to its first 100 plus three dots, so a
            // 150-character text becomes 103 characters, while exactly 100 is kept whole.
            if (content != null && content.length() > 100) {
                content = resultDetail.shareContent.substring(0, 100) + "...";
            }
            if (!TextUtils.isEmpty(resultDetail.shareUrl)) {
                url = resultDetail.shareUrl;
            }
            if (!TextUtils.isEmpty(resultDetail.shareImg)) {
                // Collapses a doubled slash before upload in the image path, so host//upload/a.png
                // becomes host/upload/a.png.
                imageUrl = resultDetail.shareImg.replace("//upload/", "/upload/");
            }
            title = resultDetail.shareTitle;
        } else if (detailType == 1 || detailType == 2) {
            if (demandsDetail == null) {
                return;
            }
            content = demandsDetail.shareContent;
            if (content != null && content.length() > 100) {
                content = demandsDetail.shareContent.substring(0, 100) + "...";
            }
            if (!TextUtils.isEmpty(demandsDetail.shareUrl)) {
                url = demandsDetail.shareUrl;
            }
            if (!TextUtils.isEmpty(demandsDetail.shareImg)) {
                imageUrl = demandsDetail.shareImg.replace("//upload/", "/upload/");
            }
            title = demandsDetail.shareTitle;
        } else {
            return;
        }
        ShareUtils.shareWithDefaultCallback(this, title, content, url, imageUrl);
    }

    /**
     * 启动呼叫
     */
    private void startChat(){
        if(userInfo == null){
            return ;
        }

        // The peer is the poster's userId from the detail matching detailType, the same id that
        // loadUserInfo was called with.
        NimUIKit.startP2PSession(this, detailType == 0 ? resultDetail.userId : demandsDetail.userId);
    }
}
