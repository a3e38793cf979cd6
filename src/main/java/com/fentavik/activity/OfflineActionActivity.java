/*
 * Hosts one WebView page whose URL comes from the launch Intent, and links that page to native
 * features through a JavaScript object registered as "keyiJs". The page calls bridge methods to
 * share, pick and upload an image, scan a QR code, log in, bind a phone, open a chat or place a
 * call. Each flow that runs in another activity reports back in onActivityResult by calling a
 * named JavaScript function on the page. The WebViewClient tracks whether the shown URL is still
 * the launch URL. That flag decides whether Back closes the activity or is passed to the page's
 * back() function.
 */
package com.fentavik.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.velmetia.middleplugin.imageupload.ImageUploader;
import com.velmetia.middleplugin.imageupload.UploadListener;
import com.velmetia.middleplugin.utils.ShareUtils;
import com.velmetia.multivideo.task.data.GetUserInfoResponse;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.login.BindMobileActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.callback.ResultCallback;
import com.fentavik.dialog.PromptDialog;
import com.fentavik.myInterface.OfflineInterface;
import com.fentavik.utils.ImagePickerConfig;
import com.fentavik.utils.LogUtil2;
import com.netease.nim.uikit.api.NimUIKit;
import com.zxing.activity.CaptureActivity;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class OfflineActionActivity extends SideTransitionBaseActivity {
    /**
     * Log tag, used by onReceivedError.
     */
    private static String TAG = OfflineActionActivity.class.getSimpleName();

    private WebView webView;
    /**
     * Launch URL read from the Intent. onPageFinished compares every finished URL against it with
     * equals, so it must be non-null by the time any page finishes.
     */
    private String pageUrl;
    /**
     * Shown when the network is unavailable or a load error is reported. Each finished page hides
     * it again while the network is up.
     */
    private ImageView backButton;

    private final int STATE_IDLE = 0;
    private final int STATE_LOADING = 1;
    private final int STATE_ERROR = 2;
    private final int STATE_DONE = 3;


    /**
     * 为true时按返回键直接关闭页面。
     * 当前页面不是初始页面时为false，返回键交给网页处理。
     */
    private boolean canGoBackPage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key must match the one start() writes. If the extra is missing, pageUrl stays null.
        pageUrl = getIntent().getStringExtra("com.fentavik.string");

        setContentView(R.layout.single_webview_layout);


        // Must come after setContentView, because initViews looks up views in this layout and ends
        // by loading pageUrl.
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. On the launch page it closes the activity. On any other page it
        // calls the page's own back() so the web app chooses where to go, and the activity stays
        // open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBackPage) {
                finish();
            } else {
                webView.loadUrl("javascript:back()");
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 设置点击分享成功后的回调
     */
    private class ShareCallbackListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // Only a completed share reaches the page, through addShareNum(). Errors and cancels
            // are ignored, so the page's count changes only on success.
            webView.loadUrl("javascript:addShareNum()");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(Platform platform, int i) {
        }
    }

    // == 拨打电话
    private void dialPhone(String number) {
        Intent intent = new Intent();
        // ACTION_CALL places the call at once without showing the dialer and needs CALL_PHONE. For
        // that reason callTellPhone checks that permission and shows a confirm dialog before this
        // runs.
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }


    private void openChat(final String userName) {
        // Fetches the user's profile by userName through a signed POST, then opens a one-to-one
        // chat once the response carries data. Failures go to sendNetException.
        HashMap<String, String> mapParams = new HashMap<>();
        final SignedPostProtocol protocol = new SignedPostProtocol();
        mapParams.put("userName", userName);
        protocol.setParams(mapParams);
        protocol.setResponseClass(GetUserInfoResponse.class);
        protocol.setUrl(ApiConfig.getInstance().userInfoUrl);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException e, Bundle bundle) {
                closeProgressBar();
                // Status 1 is success. A null response or null data ends with no chat and no
                // message, after the progress bar has already closed.
                if (status == 1) {
                    GetUserInfoResponse response = (GetUserInfoResponse) protocol.getResponse();
                    if (response != null) {
                        GetUserInfoResponse.BaseInfo info = response.data;
                        if (info != null) {
                            // showName and facePhoto are passed on, but startChatSession reads
                            // only userName.
                            startChatSession(userName, info.showName, info.facePhoto);
                        }
                    }
                } else {
                    sendNetException(status, e);
                }
            }
        });
        // The task is registered with the activity and drives the progress bar. The callback
        // closes that bar first on both outcomes.
        registerThread(taskThread);
        startProgressBarThread(taskThread);
    }


    private void initViews() {
        webView = (WebView) findViewById(R.id.wv_com_webview);

        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        backButton = (ImageView) findViewById(R.id.iv_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initWebView also starts loading pageUrl, so the check below runs after the load has
        // begun.
        initWebView();

        // Shows the back button right away when offline, so the user can leave before any
        // onPageFinished runs.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        // Removes bridge objects that some older WebView versions expose to pages by default,
        // before JavaScript is turned on.
        webView.removeJavascriptInterface("searchBoxJavaBridge");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        // Online, every load skips the cache. Offline, LOAD_DEFAULT lets pages that were cached
        // earlier still load.
        settings.setCacheMode(NetworkUtil.isNetworkAvailable(this) ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT <= 18) {
            settings.setSavePassword(false); //禁止webview破解安全问题
        }

        // Pages cannot read local files, either directly or from file URLs.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);

        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setBuiltInZoomControls(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        // Built-in zoom controls are turned on above, but this call turns off zooming for the
        // page.
        settings.setSupportZoom(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Blocks HTTP resources inside HTTPS pages. PatentDetailActivity uses compatibility
            // mode instead.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (!NetworkUtil.isNetworkAvailable(OfflineActionActivity.this)) { //无网络时显示返回按钮
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    backButton.setVisibility(View.GONE);
                }
                // 当页面跳转时，设置canGoBackPage为false
                if (!pageUrl.equals(url)) {
                    canGoBackPage = false;
                } else {
                    // Only an exact string match counts as the launch page. For example, the
                    // launch URL with "#top" added sets canGoBackPage to false, so Back then goes
                    // to the page's back().
                    canGoBackPage = true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler sslErrorHandler, SslError arg2) {
                // Any certificate error cancels the load instead of going on with it.
                sslErrorHandler.cancel();

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil2.log(TAG, "onReceivedError");
                // This overload is called only on API 23 and later, and also for failed
                // subresources. A later onPageFinished with the network up hides the button again.
                backButton.setVisibility(View.VISIBLE);
            }

        });

        //注册供页面调用的JS接口
        webView.addJavascriptInterface(new OfflineInterface() {
            @Override
            @JavascriptInterface
            public void acceptSearchParam(String classifyId, String intelTypeId, String industryId, String pageIndex, String pageSize, String keyword) {

            }

            @Override
            @JavascriptInterface
            public void acceptAreaSearchParam(String classifyId, String intelTypeId, String industryId, String pageIndex, String pageSize) {

            }

            @Override
            @JavascriptInterface
            public void searchActList(String url) {
                // Returns the given URL to the caller as the activity result under "url", then
                // closes.
                Intent data = new Intent();
                data.putExtra("url", url);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            @JavascriptInterface  //必须加
            public void share(String title, String content, String targetUrl, String image) {
                // Each share gets a new listener, so a completed share reports back through
                // addShareNum().
                ShareUtils.shareWithListener(OfflineActionActivity.this, title, content, targetUrl, image, new ShareCallbackListener());
            }

            @JavascriptInterface
            @Override
            public void finish() {
                // The qualified call reaches the Activity's finish. An unqualified call would mean
                // this bridge method calling itself.
                OfflineActionActivity.this.finish();
            }

            @JavascriptInterface
            @Override
            public void pickImage() {
                // On API 23 and later, CAMERA is checked with request code 100, and the picker
                // opens only when that check returns true. Below 23 the camera is probed, and if
                // it is unavailable a permission prompt is shown instead. In both cases nothing
                // here reopens the picker, so the page must call pickImage again.
                if (Build.VERSION.SDK_INT > 22) {
                    if (!checkAndRequestPermission(OfflineActionActivity.this, android.Manifest.permission.CAMERA, 100)) {
                        return;
                    }
                } else {
                    if (!isCameraAvailable()) {
                        checkSetPermissions(R.string.camera_permission_plugin, android.Manifest.permission.CAMERA);
                        return;
                    }
                }
                openImagePicker(); //打开选取图片
            }

            @Override
            @JavascriptInterface
            public void pickImageMulity() {

            }

            @JavascriptInterface
            @Override
            public void actDetail(String actId) {

            }

            @JavascriptInterface
            @Override
            public void toLogin() {
                goToLogin();
            }

            @JavascriptInterface
            @Override
            public void scanQRcode() {
                openQrScanner();
            }

            @JavascriptInterface
            @Override
            public void toChat(String userName) {
                openChat(userName);
            }

            @JavascriptInterface
            @Override
            public String getPhone() {
                // These values go straight back to the calling JavaScript as strings.
                return UserSession.getPhone();
            }

            @JavascriptInterface
            @Override
            public String getUserId() {
                return UserSession.getUserId();
            }

            @JavascriptInterface
            @Override
            public void callTellPhone(final String phone) {
                // The confirm dialog appears only when the CALL_PHONE check, with request code
                // 101, returns true.
                if (OfflineActionActivity.this.checkAndRequestPermission(OfflineActionActivity.this, android.Manifest.permission.CALL_PHONE, 101)) {
                    showCallConfirm(phone);
                }

            }

            @JavascriptInterface
            @Override
            public void toBindPhone() {
                goToBindPhone();
            }
        }, "keyiJs");

        WebChromeClient webChromeClient = new WebChromeClient();
        webView.setWebChromeClient(webChromeClient);
        // Loading starts only after the client, the bridge and the chrome client are set, so the
        // first page can already reach keyiJs.
        webView.loadUrl(pageUrl);
    }

    private void goToLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        // Request code 1. onActivityResult refreshes the page for this code whatever the result
        // code is.
        startActivityForResult(intent, 1);
    }

    private void showCallConfirm(final String phone) {
        PromptDialog promptDialog = new PromptDialog(this, "提示"
                , "您将联系主办方：" + phone
                , "取消", "确定");
        promptDialog.setRightTextColor(ContextCompat.getColor(this, R.color.blue));
        // dialPhone runs only from onResult. Cancel does nothing, so no call is placed.
        promptDialog.setListener(new ResultCallback() {
            @Override
            public void onResult(Bundle data) {
                dialPhone(phone);
            }

            @Override
            public void cancel() {

            }
        });
        promptDialog.show();
    }

    private void goToBindPhone() {
        Intent intent = new Intent();
        intent.setClass(this, BindMobileActivity.class);
        // Request code 3 makes onActivityResult send the session phone to the page's backPhone()
        // after the bind screen closes.
        intent.putExtra("type", 3);
        startActivityForResult(intent, 3);
    }

    /**
     * NEW_TASK lets a Context that is not an activity start this screen. SINGLE_TOP reuses an
     * instance already on top instead of stacking a new one.
     */
    public static void start(Context cx, String url) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(cx, OfflineActionActivity.class);
        intent.putExtra("com.fentavik.string", url);
        cx.startActivity(intent);
    }

    private void startChatSession(String userName, String showName, String facePhoto) {
        // No chat is opened for an empty or null user name.
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        NimUIKit.startP2PSession(this, userName);
    }

    //打开图片选取
    private void openImagePicker() {
        // The result arrives under request code 0. There only the first chosen path is uploaded.
        com.imnjh.imagepicker.SImagePicker.from(this).pickText(R.string.common_confirm)
                .pickMode(2)
                .rowCount(3)
                .showCamera(true)
                .cropFilePath(ImagePickerConfig.create())
                .forResult(0);
    }

    //打开扫描二维码
    private void openQrScanner(){
        Intent intent=new Intent();
        intent.setClass(this,CaptureActivity.class);
        intent.putExtra("from",CaptureActivity.FROM_WEB);
        // Request code 2. The result's QR text is passed to getQRcodeContent().
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result is used only with RESULT_OK. Other codes are checked below without a
        // result-code test.
        if (resultCode == RESULT_OK && requestCode == 0) {
            //上传头像
            ArrayList<String> paths = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
            // An empty or missing selection does nothing. Otherwise only the first path is
            // uploaded.
            if (paths != null && paths.size() > 0) {
                final File avatarFile = new File(paths.get(0));
                // On success the uploaded URL is handed to getAppFacePhoto(). On failure the page
                // is left as it is.
                ImageUploader.getInstance().startUploadImage(avatarFile, null, true, new UploadListener() {
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onMultiSuccess(ArrayList<String> strings) {

                    }

                    @Override
                    public void onSuccess(String url) {
                        webView.loadUrl("javascript:getAppFacePhoto('" + url + "')");
                    }
                });

            }
        } else if (requestCode == 1) {
            // Runs for any result code, so a cancelled login also refreshes the page.
            String url = "javascript:refreshPage()";
            webView.loadUrl(url);
        }else if (requestCode==2&&data!=null){
            // String.valueOf turns a missing extra into the text "null", so the page then receives
            // getQRcodeContent("null").
            String result = data.getStringExtra(CaptureActivity.RESULT_QR_CONTENT);
            // 扫码内容作为JS字符串字面量转义后传入
            String url="javascript:getQRcodeContent(" + JSONObject.quote(String.valueOf(result)) + ")";
            webView.loadUrl(url);
        }else if (requestCode==3){
            // Runs for any result code and sends whatever phone the session holds at that moment.
            String url="javascript:backPhone('"+UserSession.getPhone()+"')";
            webView.loadUrl(url);
        }
    }
}
