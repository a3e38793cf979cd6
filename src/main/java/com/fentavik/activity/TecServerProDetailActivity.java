/*
 * Shows one technology-service product: the product id arrives as an intent extra, a signed POST
 * fetches its detail, and the detail's url is loaded into a restricted WebView. onCreate wires the
 * views and configures the WebView in initWebView before calling loadDetail, so the WebView is
 * ready when the callback's loadWebPage runs. The fetched detail is kept in a field that later
 * feeds sharing from the right title button and the chat button, which opens a one-to-one chat
 * with the detail's userId for signed-in users and the login screen otherwise.
 */
package com.fentavik.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.ShareUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.myInterface.JsWebViewInterface;
import com.fentavik.protocol.data.TecServerProDetailResponse;
import com.fentavik.protocol.data.mode.TecServerProDetail;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.HashMap;

/**
 * 科技服务-企业-服务产品详情
 */
public class TecServerProDetailActivity extends SideTransitionBaseActivity {

    private int productId;

    private WebView webView;

    private TextView talkView;

    /**
     * Null until loadDetail succeeds; shareDetail, startChat and loadWebPage each do nothing while
     * it is null.
     */
    private TecServerProDetail detail;

    /**
     * Posts the product id as the "id" parameter. A result code of 1 with a non-null response and
     * data stores the detail and loads its page, and any other code goes to sendNetException. A
     * successful call with null data changes nothing.
     */
    private void loadDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "" + productId);
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().tecServerProDetailUrl);
        protocol.setParams(params);
        protocol.setResponseClass(TecServerProDetailResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int code, final KyException e, Bundle data) {
                closeProgressBar();
                if (code == 1) {
                    TecServerProDetailResponse response = (TecServerProDetailResponse) protocol.getResponse();
                    if (response != null) {
                        TecServerProDetail detail = response.data;
                        if (detail != null) {
                            TecServerProDetailActivity.this.detail = detail;
                            loadWebPage();
                        }
                    }
                } else {
                    sendNetException(code, e);
                }
            }
        });

        // The progress bar is tied to this task and is closed at the start of the callback, on
        // success and failure alike.
        startProgressBarThread(thread);

        registerThread(thread);
    }

    private void initWebView() {
        // Removes these three names from the page's JavaScript bridge before keyiJs is added
        // below.
        webView.removeJavascriptInterface("searchBoxJavaBridge");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        // When online, every load bypasses the cache and goes to the network; offline, the default
        // mode lets cached content be used.
        if (NetworkUtil.isNetworkAvailable(this)) {
            mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWebSettings.setSavePassword(false);
        }
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Mixed content mode exists from API 21; with it, HTTPS pages cannot pull in HTTP
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        // Page script can call keyiJs.setTitle(...) to put its own title into the activity title
        // bar, which onCreate starts empty.
        webView.addJavascriptInterface(new JsWebViewInterface() {

            @JavascriptInterface
            @Override
            public void setTitle(String title) {
                TecServerProDetailActivity.super.setTitleText(title);
            }

        }, "keyiJs");
        webView.setWebChromeClient(new WebChromeClient());
    }

    private void shareDetail() {
        if (detail != null) {
            String shareContent = detail.shareContent;
            if (shareContent != null) {
                // Longer text is cut to 100 characters plus "...", so 150 characters become 103;
                // null content is passed on as null.
                if (shareContent.length() > 100) {
                    shareContent = shareContent.substring(0, 100) + "...";
                }
            }
            String shareUrl = "";
            if (!TextUtils.isEmpty(detail.shareUrl)) {
                shareUrl = detail.shareUrl;
            }
            String shareImgUrl = "";
            if (!TextUtils.isEmpty(detail.shareImg)) {
                shareImgUrl = detail.shareImg;
                shareImgUrl = shareImgUrl.replace("//upload/", "/upload/");
            }
            ShareUtils.shareWithDefaultCallback(this, detail.shareTitle, shareContent, shareUrl, shareImgUrl);
        }
    }

    private void startChat() {
        // Needs both a loaded detail and a non-empty userId; otherwise the tap does nothing.
        if (detail != null && !TextUtils.isEmpty(detail.userId)) {
            NimUIKit.startP2PSession(this, detail.userId);
        }
    }

    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    private void loadWebPage() {
        if (detail != null) {
            webView.loadUrl(detail.url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The product id comes from the "com.fentavik.int" extra; -1 means it was not supplied.
        productId = getIntent().getIntExtra("com.fentavik.int", -1);

        // Without a product id there is nothing to fetch, so the screen closes before any layout
        // is set.
        if (productId == -1) {
            finish();
            return;
        }

        setContentViewWithTitleDrawable("", R.layout.tec_server_pro_detail_layout, getResources().getDrawable(R.drawable.share), false, 0);

        talkView = (TextView) findViewById(R.id.tv_talk);
        webView = (WebView) findViewById(R.id.wv_com_webview);

        // Returning true consumes long presses, so the WebView's own long-press handling, such as
        // text selection, does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        talkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.hasLoginInfo()) {
                    startChat();
                } else {
                    openLogin();
                }
            }
        });

        // initWebView must run before loadDetail, whose callback loads the detail url into this
        // WebView.
        initWebView();

        loadDetail();
    }

    /**
     * The right title button carries the share drawable passed in onCreate and shares the loaded
     * detail.
     */
    @Override
    protected void onRightButton1Click() {
        shareDetail();
    }

}
