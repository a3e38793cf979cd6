/*
 * Shows a college detail page for a fair in a WebView, with the current user id appended to the
 * page URL. The page can call the "keyiJs" bridge to open a project demand detail screen. A talk
 * button, shown only when status is 4, opens a one-to-one chat with the userId from the extras, or
 * asks the user to log in first; a successful login reloads the page so it gets the new user id.
 * The title bar's right button shares the page.
 */
package com.fentavik.activity.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.ShareUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.myInterface.FairCollegeDetailH5Interface;
import com.fentavik.utils.ClickUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.keyi.ActionEntity;

public class FairCollegeDetailActivity extends SideTransitionBaseActivity {

    private String title = "";
    private String url = "";
    private String shareSubtitle = "";
    private String shareImage = "";
    private String shareUrl = "";
    private String fairId = "";
    private String userId = "";
    private WebView webView;
    private TextView talkView;
    /**
     * Fair status from the extras, defaulting to 1; it is passed on to the detail screen and
     * controls whether the talk button is visible.
     */
    private int status;
    private String activityTitle;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_com_webview);
        // These three names are removed from the WebView's JavaScript interfaces, so only "keyiJs"
        // is added below.
        webView.removeJavascriptInterface("searchBoxJavaBridge");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings webSettings = webView.getSettings();
        String useAgent = webSettings.getUserAgentString();
        // ";kyapp" is added to the default user agent, so the page can tell it runs inside the
        // app.
        useAgent = useAgent + ";kyapp";
        webSettings.setUserAgentString(useAgent);
        webSettings.setJavaScriptEnabled(true);
        // With a network the page always loads fresh; offline it falls back to the default cache
        // mode.
        webSettings.setCacheMode(NetworkUtil.isNetworkAvailable(this) ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        // setSavePassword is only called on API 18 and below.
        if (Build.VERSION.SDK_INT <= 18) {
            webSettings.setSavePassword(false);
        }
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.addJavascriptInterface(new FairCollegeDetailH5Interface() {
            @JavascriptInterface
            @Override
            public void exhProjectDetail(String fairId, String id) {
                // The fairId used here is the one passed in from the page, which shadows the
                // field; a non-numeric id makes Integer.parseInt throw NumberFormatException.
                Intent intent = new Intent(FairCollegeDetailActivity.this, ActionRequireDetailActivity.class);
                intent.putExtra("com.fentavik.title", activityTitle);
                intent.putExtra("com.fentavik.int", Integer.parseInt(id));
                intent.putExtra("com.fentavik.fairId", fairId);
                intent.putExtra("com.fentavik.status", status);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        }, "keyiJs");
        webView.setWebChromeClient(new WebChromeClient());
        // The user id is joined with "&", so url must already contain a query part.
        webView.loadUrl(url + "&userId=" + UserSession.getUserId());

        talkView = (TextView)findViewById(R.id.tv_talk);
        if(status == 4){
            talkView.setVisibility(View.VISIBLE);
        }else{
            talkView.setVisibility(View.GONE);
        }
        talkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtil.isFastClick filters out taps that follow each other too quickly, so
                // one tap does not open two chats.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if(UserSession.hasLoginInfo()){
                    startChat(userId);
                }else{
                    openLogin();
                }
            }
        });
    }

    private void startChat(String teacherId) {
        if(TextUtils.isEmpty(teacherId)){
            return;
        }
        // A user cannot chat with themselves; a toast is shown instead of opening the chat.
        if(UserSession.getUserId().equals(teacherId)){
            ToastUtils.showToast(this, R.string.can_not_chat_whit_yourselft);
            return;
        }
        // The chat carries a card built from the fair id, page title and fair title, so the other
        // side can see which activity it is about.
        ActionEntity actionEntity = new ActionEntity();
        actionEntity.channelcode = "act";
        actionEntity.fromuser = UserSession.getUserId();
        actionEntity.touser = teacherId;
        actionEntity.infoid = "";
        actionEntity.typecode = ActionEntity.TYPE_CODE_ACTION;
        actionEntity.otherid = fairId;
        actionEntity.title = title;
        actionEntity.actionType = ActionEntity.ACTION_TYPE_ACTION_DETAIL_INT;
        actionEntity.actionTitle = activityTitle;
        NimUIKit.startP2PSessionWithAction(this, teacherId, actionEntity);
    }

    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        // Request code 0 is matched in onActivityResult to reload the page after login.
        startActivityForResult(intent, 0);
    }

    private void share() {
        // With no share image, a fixed default is used; otherwise "//upload/" is collapsed to
        // "/upload/".
        if (TextUtils.isEmpty(shareImage)) {
            shareImage = "https://upload.example/default.jpg";
        } else {
            shareImage = shareImage.replace("//upload/", "/upload/");
        }
        ShareUtils.shareWithDefaultCallback(this, title, "分享" + title, shareUrl, shareImage);
    }

    @Override
    protected void onRightButton1Click() {
        super.onRightButton1Click();
        share();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login screen reloads the page, with the now-current
        // user id.
        if(resultCode == Activity.RESULT_OK && requestCode == 0){
            webView.loadUrl(url + "&userId=" + UserSession.getUserId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            url = extras.getString("com.fentavik.string");
            shareImage = extras.getString("shareImage");
            shareUrl = extras.getString("shareUrl");
            // Reads the same extras through the Intent, so it matches extras.getString for this
            // key.
            fairId = getIntent().getStringExtra("com.fentavik.fairId");
            status = extras.getInt("com.fentavik.status", 1);
            activityTitle = extras.getString("com.fentavik.title");
            userId = extras.getString("userId");
            setContentViewWithTitleDrawable(title, R.layout.fair_college_detail_activity_layout, getResources().getDrawable(R.drawable.share), false, 0);
            initWebView();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(webView != null){
            // Destroying the WebView and dropping the reference frees it when the screen closes.
            webView.destroy();
            webView = null;
        }
    }
}
