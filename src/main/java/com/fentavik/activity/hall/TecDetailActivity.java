/*
 * Shows one item, chosen by the id and type extras, as a web page and lets a signed-in user chat
 * with its owner, comment on it, share, collect or uncollect it, and praise it. onCreate reads the
 * extras and calls initViews, which sets up the WebView, derives the page and API URLs through
 * buildPageUrl, loads the page and fetches the item's data with loadTechInfo. Until that data
 * arrives techInfo is null, so the menu, chat and collect actions return early. Each request is a
 * signed POST task with a progress bar, and its callback closes the bar and passes failures to
 * sendNetException.
 */
package com.fentavik.activity.hall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velmetia.middleplugin.utils.ShareUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.TaskUtil.TaskCallback;
import com.ky.syntask.utils.TaskUtil.TaskThread;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.dialog.MenuPopupWindow;
import com.fentavik.myInterface.TecDetailH5Interface;
import com.fentavik.protocol.data.UserTechComInfoResponse;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.utils.LogUtil2;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.keyi.ActionEntity;

import java.util.HashMap;

public class TecDetailActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private WebView webView;
    private Button chatButton, commentButton;
    private MenuPopupWindow moreMenu;
    private String techId = "";// 技术ID
    private String techType = "";// 技术类型
    /**
     * Labels for the three menu rows, in the order share, collect, praise. onCreate replaces this
     * empty placeholder with the tec_option string array before the menu can be built.
     */
    private String[] shareOptions = new String[3];
    /**
     * Item data from loadTechInfo. It is null until a response with data arrives and is never set
     * back to null, which lets the menu handler use it without a check.
     */
    private UserTechComInfoResponse.UserTechComInfo techInfo;
    /**
     * buildPageUrl fills in both URLs from techType. detailApi is the endpoint loadTechInfo posts
     * to, and pageUrl is the page shown and the url sent with collect and praise.
     */
    private String detailApi = "";
    private String pageUrl = "";
    /**
     * Copied from techInfo.title on load and passed to the comment page; it stays empty if the
     * user opens comments before the data arrives.
     */
    private String techTitle = "";

    /**
     * Needs techInfo for the title, so it does nothing before the item data has loaded. The menu
     * handler sets isCollect and swaps the icon right after calling this, without waiting for the
     * reply. The callback only shows a toast or an error and leaves both as they are.
     */
    private void collectTech() {
        if (techInfo == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", UserSession.getUserId());
        params.put("channel", techType);
        params.put("infoId", techId);
        params.put("title", techInfo.title);
        params.put("url", pageUrl);

        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);
        protocol.setUrl(ApiConfig.getInstance().collectUrl);

        TaskThread taskThread = TaskUtil.startTask(protocol, new TaskCallback() {

            @Override
            public void onComplete(int status, KyException ke, Bundle b) {
                closeProgressBar();
                // Status 1 is the success value in every callback here; any other status goes to
                // sendNetException together with its exception.
                if (status == 1) {
                    ToastUtils.showToast(TecDetailActivity.this, R.string.tribe_collect_success);
                } else {
                    sendNetException(status, ke);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    // 赞
    private void praiseTech() {
        // Unlike collectTech, this has no techInfo check and sends no title. It only needs techId,
        // techType and pageUrl, which are all set before the menu exists.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", UserSession.getUserId());
        params.put("channel", techType);
        params.put("infoId", techId);
        params.put("url", pageUrl);

        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);
        protocol.setUrl(ApiConfig.getInstance().praiseUrl);

        TaskThread taskThread = TaskUtil.startTask(protocol, new TaskCallback() {

            @Override
            public void onComplete(int status, KyException ke, Bundle b) {
                closeProgressBar();
                if (status == 1) {
                    ToastUtils.showToast(TecDetailActivity.this, R.string.you_praised);
                } else {
                    sendNetException(status, ke);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * The user id goes under knumber here rather than userName, and no url is sent; the item is
     * named only by infoId and channel.
     */
    private void cancelCollectTech() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("knumber", UserSession.getUserId());
        params.put("infoId", techId);
        params.put("channel", techType);

        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);
        protocol.setUrl(ApiConfig.getInstance().cancelCollectUrl);

        TaskThread taskThread = TaskUtil.startTask(protocol, new TaskCallback() {

            @Override
            public void onComplete(int status, KyException ke, Bundle b) {
                closeProgressBar();
                if (status == 1) {
                    ToastUtils.showToast(TecDetailActivity.this, R.string.tribe_cancel_collect_success);
                } else {
                    sendNetException(status, ke);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * Posts to detailApi, so buildPageUrl must have run first; initViews calls buildPageUrl twice
     * before calling this.
     */
    private void loadTechInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", UserSession.getUserId());
        params.put("id", techId);

        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(params);
        protocol.setResponseClass(UserTechComInfoResponse.class);
        protocol.setUrl(detailApi);

        TaskThread taskThread = TaskUtil.startTask(protocol, new TaskCallback() {

            @Override
            public void onComplete(int status, KyException ke, Bundle b) {
                closeProgressBar();
                if (status == 1) {
                    UserTechComInfoResponse response = (UserTechComInfoResponse) protocol.getResponse();
                    if (response != null && response.data != null) {
                        // A response without data leaves techInfo unset.
                        techInfo = response.data;
                        techTitle = techInfo.title;
                        // The title bar starts empty from onCreate and shows the item title only
                        // from here on.
                        setTitleText(techInfo.title);
                    }
                } else {
                    sendNetException(status, ke);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * Sets detailApi and pageUrl for the three known types, then appends techId to pageUrl. For
     * example, techType tec with techId 42 gives the tec detail page URL followed by 42. Each
     * known type resets pageUrl before the append, so calling this twice, as initViews does,
     * yields the same URL both times.
     */
    private String buildPageUrl() {// 根据channel获取相应网页地址
        if (techType.equals("dev")) {
            detailApi = ApiConfig.getInstance().devDetailApiUrl;
            pageUrl = ApiConfig.getInstance().devDetailPageUrl;
        }
        if (techType.equals("tec")) {
            detailApi = ApiConfig.getInstance().tecDetailApiUrl;
            pageUrl = ApiConfig.getInstance().tecDetailPageUrl;
        }
        if (techType.equals("service")) {
            detailApi = ApiConfig.getInstance().serviceDetailApiUrl;
            pageUrl = ApiConfig.getInstance().serviceDetailPageUrl;
        }
        pageUrl += techId;
        return pageUrl;
    }

    /**
     * Builds the menu only once, and only when techInfo is set. Icons are picked from the current
     * isZan and isCollect flags, using the icon2 variants when a flag is true. Later openings
     * refresh the icons in onRightButton1Click instead of rebuilding the menu.
     */
    private void initMoreMenu() {
        if (techInfo == null) {
            return;
        }
        if (moreMenu == null) {
            int parisId = techInfo.isZan ? R.drawable.ic_bottom_parise_icon2 : R.drawable.ic_bottom_parise_icon;
            int collectId = techInfo.isCollect ? R.drawable.ic_bottom_collect_icon2 : R.drawable.ic_bottom_collect_icon;
            int[] icons = {R.drawable.ic_com_share, collectId, parisId};
            moreMenu = new MenuPopupWindow(this, shareOptions, icons);
            moreMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // Every menu action, sharing included, requires login; without it the login
                    // screen opens and the tap is dropped.
                    if (!UserSession.hasLoginInfo()) {
                        openLogin();
                        return;
                    }
                    switch (pos) {
                        case 0:// 分享
                            if (techInfo != null) {
                                if (!TextUtils.isEmpty(techInfo.shareImg)) {
                                    // Collapses a doubled slash before upload in the image URL, so
                                    // host//upload/a.png becomes host/upload/a.png. The change is
                                    // written back into techInfo, so later shares use it too.
                                    techInfo.shareImg = techInfo.shareImg.replace("//upload/", "/upload/");
                                }
                                // A missing image URL is passed to the share call as an empty
                                // string.
                                String shareImg = !TextUtils.isEmpty(techInfo.shareImg) ? techInfo.shareImg : "";
                                ShareUtils.shareWithDefaultCallback(TecDetailActivity.this, techInfo.shareTitle, techInfo.shareContent, techInfo.shareUrl, shareImg);
                            }
                            break;
                        case 1:// 收藏
                            // techInfo is non-null here because the menu is only built once it is
                            // set. Tapping toggles the state: an uncollected item sends collect, a
                            // collected one sends cancel, and each branch swaps the row's icon to
                            // match.
                            if (!techInfo.isCollect) {
                                collectTech();
                                techInfo.isCollect = true;
                                // The icon is the first child of the row's first child
                                // (title_menu_item_layout); a first child that is not a LinearLayout
                                // would throw here.
                                if (view instanceof LinearLayout) {
                                    LinearLayout layout = (LinearLayout) view;
                                    if (layout.getChildCount() > 0) {
                                        LinearLayout iconLayout = (LinearLayout) layout.getChildAt(0);
                                        if (iconLayout instanceof LinearLayout) {
                                            if (iconLayout.getChildCount() > 0) {
                                                View iconChild = iconLayout.getChildAt(0);
                                                if (iconChild instanceof ImageView) {
                                                    ((ImageView) iconChild).setImageResource(R.drawable.ic_bottom_collect_icon2);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Here the flag is cleared before the cancel request, the reverse
                                // order of the collect branch; neither branch waits for the
                                // server.
                                techInfo.isCollect = false;
                                cancelCollectTech();
                                if (view instanceof LinearLayout) {
                                    LinearLayout layout = (LinearLayout) view;
                                    if (layout.getChildCount() > 0) {
                                        LinearLayout iconLayout = (LinearLayout) layout.getChildAt(0);
                                        if (iconLayout instanceof LinearLayout) {
                                            if (iconLayout.getChildCount() > 0) {
                                                View iconChild = iconLayout.getChildAt(0);
                                                if (iconChild instanceof ImageView) {
                                                    ((ImageView) iconChild).setImageResource(R.drawable.ic_bottom_collect_icon);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case 2:// 点赞
                            // Praise only goes one way: once isZan is true, a toast says so and no
                            // request is sent.
                            if (techInfo.isZan) {
                                ToastUtils.showToast(TecDetailActivity.this, R.string.you_have_praised);
                            } else {
                                praiseTech();
                                techInfo.isZan = true;
                                if (view instanceof LinearLayout) {
                                    LinearLayout layout = (LinearLayout) view;
                                    if (layout.getChildCount() > 0) {
                                        LinearLayout iconLayout = (LinearLayout) layout.getChildAt(0);
                                        if (iconLayout instanceof LinearLayout) {
                                            if (iconLayout.getChildCount() > 0) {
                                                View iconChild = iconLayout.getChildAt(0);
                                                if (iconChild instanceof ImageView) {
                                                    ((ImageView) iconChild).setImageResource(R.drawable.ic_bottom_parise_icon2);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.wv_tec_detail);
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        chatButton = (Button) findViewById(R.id.bt_zone_tech_detail_chatBtn);
        commentButton = (Button) findViewById(R.id.bt_zone_tech_detail_comment);
        chatButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);

        // setupWebView must run before loadUrl so the settings and client apply to the first load.
        // buildPageUrl must run before loadTechInfo because it sets detailApi.
        setupWebView();
        LogUtil2.log("initView()", "getUrlByChannel() = " + buildPageUrl());
        webView.loadUrl(buildPageUrl());
        loadTechInfo();
    }

    /**
     * JavaScript is on for the page and the keyiJs bridge, file access from the page is off, and
     * any SSL error cancels the load.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // Remove JavaScript bridges injected by the system
        webView.removeJavascriptInterface("searchBoxJavaBridge");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Offline devices get LOAD_NO_CACHE and others get LOAD_DEFAULT. The choice is made once,
        // when the WebView is set up.
        webSettings.setCacheMode(NetworkUtil.isOffline(this) ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setSavePassword(false);
        }
        webSettings.setAllowFileAccess(false);
        // Don't ever allow file:/// URLs
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Built-in zoom controls are enabled, but setSupportZoom(false) turns zooming off.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Exposed to page scripts as keyiJs. topicSpace has an empty body, so calls from the page
        // are accepted and ignored.
        webView.addJavascriptInterface(new TecDetailH5Interface() {
            @Override
            @JavascriptInterface
            public void topicSpace(String topicId) {
            }
        }, "keyiJs");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the load on any certificate error, so the page is
                // not shown.
                handler.cancel();
            }
        });
    }

    /**
     * Passes the id, type and loaded title under the keys AddCommentActivity reads. Request code 0
     * is never checked, because onActivityResult reacts to RESULT_OK from any request.
     */
    private void openCommentPage() {
        Intent intent = new Intent(this, AddCommentActivity.class);
        intent.putExtra("com.fentavik.tecId", techId);
        intent.putExtra("com.fentavik.tecType", techType);
        intent.putExtra("title", techTitle);
        startActivityForResult(intent, 0);
    }

    /**
     * Opens a one-to-one chat with the item's owner, techInfo.userId, carrying an action entity
     * that names this item's type and title; it does nothing before the item data has loaded.
     */
    private void startChat() {
        if (techInfo == null) {
            return;
        }
        ActionEntity actionEntity = new ActionEntity();
        actionEntity.channelcode = techType;
        actionEntity.fromuser = UserSession.getUserId();
        actionEntity.touser = techInfo.userId;
        actionEntity.typecode = ActionEntity.TYPE_CODE_ACTION;
        actionEntity.otherid = "";
        actionEntity.title = techInfo.title;
        actionEntity.actionTitle = "";
        actionEntity.actionType = ActionEntity.ACTION_TYPE_TEC_INT;
        NimUIKit.startP2PSessionWithAction(this, actionEntity.touser, actionEntity);
    }

    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void finish() {
        // This also runs from onCreate when techId is empty. techInfo is then null, so the result
        // intent carries no com.fentavik.boolean extra, though the result code is still RESULT_OK.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();

        Intent intent = new Intent();
        if (techInfo != null) {
            // The caller gets the collected state as the user left it, including changes made from
            // the menu.
            intent.putExtra("com.fentavik.boolean", techInfo.isCollect);
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request that returns RESULT_OK, such as a posted comment, runs the page's reloadDiv
        // script; other results are ignored.
        if (resultCode == RESULT_OK) {
            webView.loadUrl("javascript:reloadDiv()");
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons require login, and it is checked before the view id.
        if (!UserSession.hasLoginInfo()) {
            openLogin();
            return;
        }
        switch (v.getId()) {
            case R.id.bt_zone_tech_detail_chatBtn:
                startChat();
                break;
            case R.id.bt_zone_tech_detail_comment:
                openCommentPage();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        techId = intent.getStringExtra("com.fentavik.tecId");
        techType = intent.getStringExtra("com.fentavik.tecType");
        // A missing or empty id ends the screen at once, before any layout is set.
        if (TextUtils.isEmpty(techId)) {
            finish();
            return;
        }
        shareOptions = getResources().getStringArray(R.array.tec_option);
        setTitleBar("", R.layout.tec_detail_activity, false, 0);
        // The title bar's right button opens the share, collect and praise menu.
        setRightButton1Image(R.drawable.ic_action_red_more);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRightButton1Click() {
        // Does nothing until techInfo is set, and once it is set initMoreMenu always builds the
        // menu, so moreMenu is non-null at the show call. Later taps only refresh the icons from
        // the flags, which keeps them in step with changes made through earlier menu taps.
        if (techInfo == null) {
            return;
        }
        if (moreMenu == null) {
            initMoreMenu();
        } else {
            int parisId = techInfo.isZan ? R.drawable.ic_bottom_parise_icon2 : R.drawable.ic_bottom_parise_icon;
            int collectId = techInfo.isCollect ? R.drawable.ic_bottom_collect_icon2 : R.drawable.ic_bottom_collect_icon;
            int[] icons = {R.drawable.ic_zone_share, collectId, parisId};
            moreMenu.setIcons(icons);
        }
        // Drops the menu below the right button, shifted left by 125dp converted to pixels through
        // dpToPx.
        moreMenu.showAsDropDown(getRightButton1(), -DisplayUtils.dpToPx(this, 125.0F), 0);
        moreMenu.setFocusable(false);
    }
}
