/*
 * Shows one fixed web page in a WebView under a title bar. onCreate sets the title and layout,
 * then initWebView finds the WebView, swallows long presses and hands off to setupWebView, which
 * sets the WebView's options and clients and loads the address held in url. onPause and onResume
 * pass the activity's lifecycle on to the WebView by looking up the WebView's own onPause and
 * onResume methods through reflection.
 */
package com.fentavik.activity;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentavik.R;
import com.ky.syntask.utils.NetworkUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 平台数据
 */
public class PlatformDataActivity extends SideTransitionBaseActivity {
    private WebView webView;
    /**
     * Loaded once at the end of setupWebView; nothing in this class changes it.
     */
    private String url = "http://www.portal.example/weixin/tongji/detail.aspx";

    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_com_webview);

        // Returning true consumes the long press, so the WebView's own long-press handling, such
        // as starting text selection, never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        setupWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setupWebView() {
        // These named interfaces are removed before JavaScript is turned on below, so page scripts
        // cannot find objects under these names.
        webView.removeJavascriptInterface("searchBoxJavaBridge");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        // With a network connection the page is always fetched fresh (LOAD_NO_CACHE). Offline,
        // LOAD_DEFAULT lets a cached copy be shown where the cache rules allow it.
        ws.setCacheMode(NetworkUtil.isNetworkAvailable(this) ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        // setSavePassword is only called on API 18 and below.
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
        // The mixed-content setting exists only from API 21. Compatibility mode lets an https page
        // load some http resources.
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
                // Any certificate error cancels the load instead of proceeding, so a page with a
                // bad certificate is not shown.
                sslErrorHandler.cancel();
            }

        });
        // Installs the stock WebChromeClient with nothing overridden.
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initWebView, which looks up wv_com_webview in the single_webview_layout
        // content passed here.
        setTitleBar(getString(R.string.platform_data), R.layout.single_webview_layout, false, 0);
        initWebView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check skips the call if no WebView was found.
        if (webView != null) {
            try {
                // getMethod looks up the public WebView.onPause by name. Failures of the four
                // caught kinds are only printed, so the activity's own pause still goes ahead.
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
                // Same reflective lookup as in onPause, for WebView.onResume. Caught failures are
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
