/*
 * Opens one questionnaire or vote page in a WebView. The page is chosen by the "from" and "id"
 * extras of the launching intent. onCreate reads them, or finishes at once when the intent has no
 * extras. It then sets the title from the source type and calls initWebView, which builds url from
 * the type, the id and the session user id. setupWebView then sets up the WebView and loads that
 * url. The WebView setup and the reflective pause/resume forwarding follow the same steps as
 * PlatformDataActivity.
 */
package com.fentavik.activity;

import android.annotation.SuppressLint;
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

import com.fentavik.R;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.UserSession;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 问卷、投票列表详情
 */
public class QuestionnaireDetailActivity extends SideTransitionBaseActivity {
    private WebView webView;
    /**
     * Both are read from the intent extras in onCreate. Bundle.getInt gives 0 for a missing key.
     */
    private int sourceType, detailId;
    /**
     * Empty means there is no page to load. It stays empty for any sourceType other than 0 or 1.
     */
    private String url = "";

    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_com_webview);

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        if (sourceType == 0) {
            // Type 0 and type 1 differ only in the page path. Both append the id, then userId set
            // to UserSession.getUserId(); for example, detailId 12 gives id=12.
            url = "https://www.portal.example/weixin/wenjuan/detail.aspx?id=" + detailId + "&userId=" + UserSession.getUserId();
        } else if (sourceType == 1) {
            url = "https://www.portal.example/weixin/vote/list.aspx?id=" + detailId + "&userId=" + UserSession.getUserId();
        }
        setupWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setupWebView() {
        // Same removal as in PlatformDataActivity: these names are cleared before JavaScript is
        // enabled.
        webView.removeJavascriptInterface("searchBoxJavaBridge");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        // Fresh network load when online, cache allowed when offline.
        ws.setCacheMode(NetworkUtil.isNetworkAvailable(this) ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT <= 18) {
            // 保存密码
            ws.setSavePassword(false);
        }
        // 是否允许webview访问文件
        ws.setAllowFileAccess(false);
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);

        // 是否支持缩放
        ws.setBuiltInZoomControls(true);
        // 插件支持
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setSupportZoom(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= 21) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);// 5.0版本以后 可以存在混合的 Http 和 https
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // A certificate error cancels the load, so the page stays blank rather than
                // showing anyway.
                sslErrorHandler.cancel();
            }

        });
        webView.setWebChromeClient(new WebChromeClient());
        // An empty url, from an unrecognised sourceType, leaves the WebView with nothing loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing "from" key reads as 0 and so picks the first URL form. A missing "id" key
            // becomes id 0 in the URL.
            sourceType = bundle.getInt("from");
            detailId = bundle.getInt("id");
            // Every sourceType except 1 gets the questionnaire title, including values that leave
            // url empty.
            setTitleBar(getString(sourceType == 1 ? R.string.vote : R.string.questionnaire), R.layout.single_webview_layout, false, 0);
            initWebView();
        } else {
            // With no extras there is no id to show. webView stays null on this path, and the null
            // checks in onPause and onResume allow for that.
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            try {
                // Looks up the public WebView.onPause by name. Caught reflection failures are
                // printed and ignored.
                Method method = webView.getClass().getMethod("onPause");
                method.invoke(webView);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            try {
                // Looks up the public WebView.onResume by name. Caught reflection failures are
                // printed and ignored.
                Method method = webView.getClass().getMethod("onResume");
                method.invoke(webView);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

}
