/*
 * Shows an agreement page in a WebView, with the title passed in the intent. The "type" extra
 * picks the page: only type 1, the default, maps to a URL, and any other type leaves the URL
 * empty. Before loading, the WebView drops three named JavaScript interfaces, disables file access
 * and cancels loading on any SSL error.
 */
package com.fentavik.activity.login;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;

public class AgreementActivity extends SideTransitionBaseActivity {

    private WebView webView;
    /**
     * Defaults to 1 and is overwritten from the "type" extra in onCreate before initWebView reads
     * it.
     */
    private int agreementType = 1;

    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_agreement_activity);
        // Returning true consumes every long press, so the WebView's own long-press behavior never
        // runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        String url = "";
        if (agreementType == 1) {
            url = "https://www.agreement.example/app/server/serviceagree.aspx";
        }

        webView.removeJavascriptInterface("searchBoxJavaBridge");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings webSettings = webView.getSettings();
        // With these three settings off, the page can't load file URLs, and file URLs can't read
        // other files or origins.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //安卓5.0以上不允许https界面中有http请求
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // setSavePassword is only called on API 18 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setSavePassword(false);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the load on any certificate error instead of
                // proceeding.
                handler.cancel();
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        agreementType = intent.getIntExtra("type", 1);
        String title = intent.getStringExtra("title");
        setTitleBar(title, R.layout.agreement_activity, true, R.id.topic_view);
        // Must run after setTitleBar, which sets the layout that holds the WebView.
        initWebView();
    }

}
