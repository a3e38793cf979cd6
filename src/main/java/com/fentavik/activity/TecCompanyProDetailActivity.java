/*
 * Shows one technology product in a WebView. The product id from the intent drives a signed POST,
 * and the returned TecProDetail supplies the page url, the share fields and the chat partner's
 * user id. initWebView configures the WebView before loadDetail runs, so the page loads with those
 * settings once the response arrives. The title-bar button shares the product, and the talk button
 * opens a peer-to-peer chat or, without a login, the login screen.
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
import com.fentavik.protocol.data.TecProDetailResponse;
import com.fentavik.protocol.data.mode.TecProDetail;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.HashMap;

/**
 * 技术企业产品详情页
 */
public class TecCompanyProDetailActivity extends SideTransitionBaseActivity {

    /**
     * Read from the intent, where -1 means absent and closes the screen before any view is set up.
     */
    private int proId;
    private WebView webView;
    private TextView talkButton;
    /**
     * Null until loadDetail succeeds; sharing, chat and page loading do nothing while it is null.
     */
    private TecProDetail detail;

    /**
     * Status 1 with a non-null response and data stores the detail and loads its url. Other
     * statuses go to sendNetException, and the progress bar is closed in both branches.
     */
    private void loadDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", proId + "");

        final SignedPostProtocol protcol = new SignedPostProtocol();
        protcol.setUrl(ApiConfig.getInstance().tecProDetailUrl);
        protcol.setParams(params);
        protcol.setResponseClass(TecProDetailResponse.class);

        TaskUtil.TaskThread tkThread = TaskUtil.startTask(protcol, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int status, KyException exception, Bundle extData) {
                closeProgressBar();
                if (status == 1) {
                    TecProDetailResponse response = (TecProDetailResponse) protcol.getResponse();
                    if (null != response) {
                        TecProDetail data = response.data;
                        if (null != data) {
                            detail = data;
                            loadDetailUrl();
                        }
                    }
                } else {
                    sendNetException(status, exception);
                }
            }
        });
        startProgressBarThread(tkThread);
        registerThread(tkThread);
    }

    private void initWebView() {
        // Removes three interface names that some older WebView builds register by default, before
        // the page's own bridge is added below.
        webView.removeJavascriptInterface("searchBoxJavaBridge");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings webSettings = webView.getSettings();
        // 使能JavaScript
        webSettings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setSavePassword(false);
        }
        // File access is off, and on API 16 and above, pages loaded from files also may not read
        // other files or other origins.
        webSettings.setAllowFileAccess(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the HTTPS page load only passive HTTP subresources such as images, never scripts.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setBuiltInZoomControls(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // While online, pages are fetched without the cache; offline, LOAD_DEFAULT lets cached
        // copies be used.
        if (NetworkUtil.isNetworkConnected(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }
        });

        // Exposed to page scripts as keyiJs; a page calling setTitle replaces the title-bar text.
        webView.addJavascriptInterface(new JsWebViewInterface() {
            @Override
            @JavascriptInterface
            public void setTitle(String title) {
                TecCompanyProDetailActivity.super.setTitleText(title);
            }
        }, "keyiJs");

        WebChromeClient wvcc = new WebChromeClient();
        webView.setWebChromeClient(wvcc);
    }

    /**
     * Follows the same rules as the company screen. Content over 100 characters is cut to 100 plus
     * "...", and "//upload/" collapses to "/upload/" in the image path.
     */
    private void shareDetail() {
        if (detail == null) {
            return;
        }

        String shareTitle = detail.shareTitle;
        String shareContent = detail.shareContent;
        if (shareContent != null && shareContent.length() > 100) {
            shareContent = shareContent.substring(0, 100) + "...";
        } else {
            shareContent = detail.shareContent;
        }
        String shareUrl = "";
        if (!TextUtils.isEmpty(detail.shareUrl)) {
            shareUrl = detail.shareUrl;
        }
        String shareImagePath = "";
        if (!TextUtils.isEmpty(detail.shareImg)) {
            String uploadString = "//upload/";
            if (detail.shareImg.contains(uploadString)) {
                shareImagePath = detail.shareImg.replace("//upload/", "/upload/");
            } else {
                shareImagePath = detail.shareImg;
            }
        }
        ShareUtils.shareWithDefaultCallback(this, shareTitle, shareContent, shareUrl, shareImagePath);
    }

    private void startChat() {
        if (detail != null && !TextUtils.isEmpty(detail.userId)) {
            NimUIKit.startP2PSession(this, detail.userId);
        }
    }

    /**
     * Started without a request code, so returning from login triggers no reload here.
     */
    private void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        proId = getIntent().getIntExtra("com.fentavik.int", -1);
        if (proId == -1) {
            finish();
        } else {
            // The title starts empty, and the right-side drawable is the share icon that
            // onRightButton1Click handles.
            setContentViewWithTitleDrawable("", R.layout.tec_company_pro_detail_layout, getResources().getDrawable(R.drawable.share), false, 0);
            talkButton = (TextView) findViewById(R.id.tv_talk);
            webView = (WebView) findViewById(R.id.wv_com_webview);
            // Consuming every long press keeps the WebView's default long-press handling, such as
            // text selection, from starting.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            talkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserSession.hasLoginInfo()) {
                        startChat();
                    } else {
                        gotoLogin();
                    }
                }
            });

            // Settings are applied before the request starts, so they are in place when
            // loadDetailUrl later runs.
            initWebView();
            loadDetail();
        }
    }

    @Override
    protected void onRightButton1Click() {
        shareDetail();
    }

    /**
     * Called from loadDetail's callback; the url is loaded as the server returned it.
     */
    private void loadDetailUrl() {
        if (detail != null) {
            webView.loadUrl(detail.url);
        }
    }
}
