/*
 * Shows a web page whose address and title arrive as intent extras. onCreate reads them, builds
 * the title bar and the bottom consult bar, then setupWebView configures the WebView and loads the
 * page. A JavaScript bridge registered as "keyiJs" lets the page replace the title bar text, and
 * the consult button opens ServerActivity with the customer service address. When extras are
 * missing the activity finishes at once and webView stays null, which the lifecycle overrides
 * check before forwarding pause and resume to the WebView by reflection.
 */
package com.fentavik.activity;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.NetworkUtil;
import com.fentavik.R;
import com.fentavik.myInterface.JsWebViewInterface;
import com.fentavik.utils.ClickUtil;

import java.lang.reflect.InvocationTargetException;

/**
 * 普通H5 WebView页面
 */
public class WebViewActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    /**
     * Stays null when onCreate finishes early for lack of extras, so onPause and onResume test it
     * before use.
     */
    private WebView webView;

    private String url;
    private String title;

    private TextView talkView;     // 咨询按钮
    /**
     * Holds the consult button and is shown only for the two titles checked in onCreate.
     */
    private LinearLayout bottomLayout;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setupWebView() {
        // Drops any interfaces registered under these three names before JavaScript is switched
        // on.
        webView.removeJavascriptInterface("searchBoxJavaBridge");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        //设置缓存
        webSettings.setCacheMode(NetworkUtil.isNetworkAvailable(this) ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        // setSavePassword is only called on API level 18 or lower.
        if (Build.VERSION.SDK_INT <= 18) {
            webSettings.setSavePassword(false);
        }
        //禁止访问文件
        webSettings.setAllowFileAccess(false);
        // 禁止File域访问文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);//支持缩放（适配）
        webSettings.setPluginState(WebSettings.PluginState.ON);//支持插件
        webSettings.setSupportZoom(false);//不支持缩放
        // 支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // setMixedContentMode exists from Lollipop (API 21), so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许混合内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Any certificate error cancels the load instead of proceeding, so that page is not shown.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                handler.cancel();
            }
        });


        // The page calls keyiJs.setTitle(text) to replace the title bar text.
        webView.addJavascriptInterface(new JsWebViewInterface() {
            @Override
            @JavascriptInterface
            public void setTitle(String title) {
                // The qualified super call reaches the base class setTitleText from inside the
                // anonymous class, not an override in this activity.
                WebViewActivity.super.setTitleText(title);
            }
        }, "keyiJs");

        webView.setWebChromeClient(new WebChromeClient());

        // Loading comes last, after settings, client and bridge are in place, so the first page
        // sees all of them.
        webView.loadUrl(url);

    }

    /**
     * 开启客服
     */
    private void openService() {
        // Passes the customer service address under the same extra key this activity reads its own
        // URL from, with the service title.
        Intent intent = new Intent();
        intent.setClass(this, ServerActivity.class);
        intent.putExtra("com.fentavik.string", ApiConfig.getInstance().customerServiceUrl);
        intent.putExtra("title", getString(R.string.service));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.talkBtn:
                // 开启客服
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                openService();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without any extras the activity finishes; with extras but no title or URL key, those
        // fields become null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            url = bundle.getString("com.fentavik.string");
            // The layout id is handed over here, before the findViewById calls below that look up
            // views in it.
            setTitleBar(title, R.layout.single_webview_layout, false, 0);

            webView = (WebView) findViewById(R.id.wv_com_webview);
            // 消除长按事件
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    return true;
                }
            });

            bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
            talkView = (TextView) findViewById(R.id.talkBtn);
            talkView.setText(getString(R.string.consultation));
            talkView.setOnClickListener(this);

            // The bar shows only when the title equals one of two string resources exactly; for
            // example a title equal to patent_apply gives VISIBLE, while any other or an empty
            // title gives GONE.
            if (!TextUtils.isEmpty(title) && (getResources().getString(R.string.patent_apply).equals(title) || getResources().getString(R.string.salary_apply).equals(title))){
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }

            setupWebView();
        } else {
            finish();
        }
    }

    /**
     * 通过反射调用WebView的onPause和onResume
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (webView != null) {
            try {
                // The public onPause method is looked up by name and called with no arguments;
                // every reflection failure is printed and swallowed so the activity lifecycle
                // carries on.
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

    @Override
    protected void onResume() {
        super.onResume();

        if (webView != null) {
            try {
                // Same reflective call as in onPause, for onResume; failures are printed and not
                // rethrown.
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
}
