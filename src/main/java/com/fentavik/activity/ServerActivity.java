/*
 * Shows a customer-service web page in a WebView, with the user's id, the app name and any channel
 * appended as a custom_channel parameter. Links to other hosts and downloads leave the WebView
 * through an ACTION_VIEW intent. When the page asks for a file, FileChooserClient calls
 * onChooseFile, which stores the page's callback and runs the permission checks. The callback is
 * then answered either with null by cancelFileChooser or with the picked image in
 * onActivityResult, so filePathCallback is the state shared across those steps.
 */
package com.fentavik.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserSession;
import com.imnjh.imagepicker.SImagePicker;
import com.fentavik.R;
import com.fentavik.utils.ImagePickerConfig;
import com.fentavik.web.FileChooserClient;
import com.fentavik.web.JsBridge;

import java.io.File;
import java.util.ArrayList;

public class ServerActivity extends SideTransitionBaseActivity implements FileChooserClient.FileChooserHandler {
    private String url;
    private WebView webView;

    /**
     * Single-Uri callback, consulted only on API levels below 21.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending answer for the page's file input: set by onChooseFile and cleared by
     * cancelFileChooser.
     */
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * Hands the URL to any app that handles browsable ACTION_VIEW intents; if there is no such
     * app, startActivity throws ActivityNotFoundException. The base class's startActivity also
     * adds the slide-in animation.
     */
    private void openInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);    //设置启用javascript解析
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("gb2312");
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setSavePassword(false);
        }
        webSettings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks http resources inside an https page on API 21 and up.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // An SSL error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the service host stays in this WebView; other links open externally.
                String host = Uri.parse(url).getHost();
                // Compares hosts case-insensitively against the host of the page set in onCreate;
                // returning false lets the WebView load the link itself. A link with no host, such
                // as a tel: URI, takes the intent path.
                if (host != null && host.equalsIgnoreCase(Uri.parse(ServerActivity.this.url).getHost())) {
                    return false;
                }
                // A missing handler is only logged, and true is still returned so the WebView does
                // not load the link itself.
                try {
                    openInBrowser(url);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // File input requests from the page reach onChooseFile through this client.
        webView.setWebChromeClient(new FileChooserClient(this));

        // Page scripts reach the JsBridge object under the name Android.
        webView.addJavascriptInterface(new JsBridge(this), "Android");

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are handed to an external app rather than saved by the WebView.
                if (!TextUtils.isEmpty(url)) {
                    openInBrowser(url);
                }
            }
        });

        webView.loadUrl(url);
    }

    /**
     * Request code 1 here is the one onActivityResult checks for.
     */
    private void showImagePicker() {
        SImagePicker.from(this).pickText(R.string.common_confirm).pickMode(1).showCamera(true).cropFilePath(ImagePickerConfig.getPickerCachePath()).forResult(1);
    }

    /**
     * Asks for storage and then camera access before opening the picker. On API 23 and above the
     * camera goes through the same request call; below that, isCameraAvailable is checked instead.
     * Each path here that does not open the picker calls cancelFileChooser, so the page's request
     * still gets an answer.
     */
    private void checkPermission() {
        if (checkAndRequestPermission(ServerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 103)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (!checkAndRequestPermission(ServerActivity.this, Manifest.permission.CAMERA, 100)) {
                    cancelFileChooser();
                    return;
                }
            } else {
                if (!isCameraAvailable()) {
                    checkSetPermissions(R.string.camera_permission_plugin, Manifest.permission.CAMERA);
                    cancelFileChooser();
                    return;
                }
            }
            showImagePicker();
        } else {
            cancelFileChooser();
        }
    }

    /**
     * Answers the page's pending file request with null, then drops the reference so the same
     * callback is not answered twice.
     */
    private void cancelFileChooser() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    @Override
    public boolean onChooseFile(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The callback is held until the picker returns or the checks fail; returning true claims
        // the request.
        this.filePathCallback = filePathCallback;
        this.checkPermission();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // A cancelled or failed result answers whichever callbacks exist with null.
        if (resultCode != Activity.RESULT_OK) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            return;
        }

        // Only the picker's request code is handled, and only the first selected path is passed to
        // the page, as a file Uri.
        if (requestCode == 1) {
            try {
                ArrayList<String> pressedGalleryImgResult = resultData.getStringArrayListExtra(
                        "EXTRA_RESULT_SELECTION");
                boolean isSrcImg = resultData.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
                if (pressedGalleryImgResult != null && pressedGalleryImgResult.size() > 0) {
                    Uri uri;
                    // Below API 21 the single-Uri callback is used; from 21 up, the array form is
                    // used.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        if (null == uploadMessage)
                            return;
                        uri = Uri.fromFile(new File(pressedGalleryImgResult.get(0)));
                        uploadMessage.onReceiveValue(uri);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (null == filePathCallback)
                            return;

                        uri = Uri.fromFile(new File(pressedGalleryImgResult.get(0)));
                        filePathCallback.onReceiveValue(new Uri[]{uri});
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom_channel value is the user id, a plus sign, the app name followed by "app",
        // then the channel when one is set. For user id 42, app name Foo and no channel this gives
        // 42+Fooapp.
        String customStr = "";
        if (TextUtils.isEmpty(UserSession.getChannelName())) {
            customStr = UserSession.getUserId() + "+" + getResources().getString(R.string.app_name) + "app";
        } else {
            customStr = UserSession.getUserId() + "+" + getResources().getString(R.string.app_name) + "app" + UserSession.getChannelName();
        }

        // The configured service URL must already carry a query string, since the parameter is
        // appended with &. When no service URL is configured, a built-in address is used.
        if (!TextUtils.isEmpty(ApiConfig.getInstance().serviceUrl)) {
            url = ApiConfig.getInstance().serviceUrl + "&custom_channel=" + customStr;
        } else {
            url = "https://tb.53kf.com/code/client/YOUR_CLIENT_ID/6?u_cust_id=999&device=android" + "&custom_channel=" + customStr;
        }

        // setTitleBar is given the content layout, so the WebView lookup below must come after it;
        // the title bar itself is then hidden.
        setTitleBar(getString(R.string.service), R.layout.server_activity_layout, true, R.id.ll_touch_view);
        setTitleBarVisible(false);

        webView = (WebView) findViewById(R.id.wv);
        // Consuming long presses keeps the WebView from starting text selection or a context menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Runs after url is set, because it loads url and uses its host to filter links.
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
