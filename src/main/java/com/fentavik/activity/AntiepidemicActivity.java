/*
 * Shows a web page in a WebView with JavaScript on and file access off; its title and URL come
 * from intent extras. The page can call back into the app through a JavaScript bridge, and the
 * bridge's tecDetail call opens a detail screen for the given id. Without extras the screen closes
 * at once. WebView pause and resume calls are forwarded from the activity lifecycle by reflection.
 */
package com.fentavik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ky.syntask.utils.NetworkUtil;
import com.fentavik.R;
import com.fentavik.myInterface.AntiepidemicH5Interface;

import java.lang.reflect.InvocationTargetException;

// 抗疫专栏
public class AntiepidemicActivity extends SideTransitionBaseActivity {
    private WebView webView;
    private String title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras the activity finishes and webView stays null, so the null checks in
        // onResume and onPause skip the WebView.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            title = b.getString("title");
            url = b.getString("com.fentavik.string");
            setTitleBar(title, R.layout.single_webview_layout, false, 0);
            webView = (WebView) findViewById(R.id.wv_com_webview);
            // Returning true consumes the long press, so the WebView's default handling, such as
            // text selection, does not start.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            initWebView();
        } else {
            finish();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        // 防止漏洞
        webView.removeJavascriptInterface("searchBoxJavaBridge");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // When online, pages always load fresh. When offline, LOAD_DEFAULT lets cached copies be
        // used.
        if (NetworkUtil.isNetworkAvailable(this)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        // setSavePassword is only called on API 18 and below.
        if (Build.VERSION.SDK_INT <= 18) {
            settings.setSavePassword(false);
        }
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setBuiltInZoomControls(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // Built-in zoom controls are enabled, but setSupportZoom(false) still keeps the page from
        // zooming.
        settings.setSupportZoom(false);
        // 默认可以打开新窗
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // HTTPS pages may load passive HTTP content such as images; HTTP scripts stay blocked.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load rather than proceeding.
                handler.cancel();
            }
        });
        // Page scripts can call only the @JavascriptInterface methods of this object. tecDetail
        // runs on a WebView background thread, not the main thread.
        webView.addJavascriptInterface(new AntiepidemicH5Interface() {

            @JavascriptInterface
            @Override
            public void tecDetail(String id) {
                openDetail(id);
            }
        }, "keyiJs");

        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
    }

    private void openDetail(String id) {
        Intent intent = new Intent(this, ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", id);
        // The type extra is always 0 for details opened from this page.
        intent.putExtra("type",0);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            try {
                // Calls WebView.onResume by reflection. Any failure is only printed and does not
                // stop the activity from resuming.
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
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
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            try {
                // Calls WebView.onPause by reflection so the page's extra processing pauses while
                // the screen is hidden. Any failure is only printed.
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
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
