/*
 * Loads one live activity's details with a signed POST, shows its cover page in a WebView, and
 * drives a collect toggle, a share action and a push-or-play button from those details. onCreate
 * reads the activity id, builds the views, then calls fetchDetail; its callback stores detailInfo
 * and calls showDetail, which loads the page, sets up the button and starts loadCollectState.
 * Collect, cancel and state lookups run on short worker threads against the local CollectDao. They
 * report back through handler, which updates isCollected, collectRecords and the title-bar icon on
 * the main thread. The chrome client moves fullscreen page content into a separate container and
 * switches to landscape while it is shown.
 */
package com.fentavik.activity.live;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velmetia.middleplugin.utils.ShareUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.BaseActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.myInterface.JsWebViewInterface;
import com.fentavik.protocol.data.LiveDetailInfoResponse;
import com.fentavik.protocol.data.mode.LiveDetailInfo;
import com.fentavik.utils.ClickUtil;
import com.fentavik.view.ContentView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.database.entity.CollectRecord;
import app.database.dao.CollectDao;
import app.database.base.BaseDao;

/**
 * Shows one live activity in a WebView and lets the user collect it locally, share it, and push or
 * play the stream. The extra "com.fentavik.int" carries the activity id; without it the screen
 * closes at once.
 */
public class LiveDetailActivity extends BaseActivity {

    private WebView webView;
    private CustomViewChromeClient chromeClient;
    private TextView optButton;

    /**
     * Set only by a successful fetchDetail and null until then, which showDetail, saveCollect and
     * share check before using it.
     */
    private LiveDetailInfo detailInfo;
    private String actId;
    /**
     * True when at least one matching local record was loaded or the last insert succeeded; it
     * picks both the icon and whether the first right button collects or cancels.
     */
    private boolean isCollected;

    private FrameLayout fullscreenContainer;

    /**
     * Message codes the worker threads send to handler; each worker sets msg.what to one of these.
     */
    private final int MSG_COLLECT = 0;
    private final int MSG_LOAD_COLLECTIONS = 1;
    private final int MSG_CANCEL_COLLECT = 2;

    /**
     * Local rows matching this activity and user, as last loaded; cancelCollect deletes only the
     * first row's id, so the list must be reloaded after an insert before that row can be removed.
     */
    private List<CollectRecord> collectRecords = new ArrayList<>();
    private String pendingText = "";
    /**
     * Fullscreen view currently shown by the chrome client, or null; while it is set,
     * onShowCustomView refuses another view.
     */
    private View customView = null;

    private void updateCollectIcon() {
        setRightButton1Image(this.isCollected ? R.drawable.collection_selected : R.drawable.collection);
    }

    /**
     * Runs from the fetch callback and does nothing until details have arrived.
     */
    private void showDetail() {
        if (detailInfo == null) {
            return;
        }

        webView.loadUrl(detailInfo.liveCoverUrl);
        // The push/play button shows only when actState is 2; canLive picks the push label,
        // otherwise the play label.
        optButton.setVisibility(detailInfo.actState == 2 ? View.VISIBLE : View.GONE);
        optButton.setText(detailInfo.canLive ? R.string.push_stream : R.string.play_video);
        // Collect state is read only after details load, so the icon keeps its layout default
        // until then.
        loadCollectState();
    }

    /**
     * Inserts a record on a worker thread so the database is not touched on the main thread, then
     * reports whether the insert id is positive, as a Boolean, through MSG_COLLECT.
     */
    private void saveCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                if (detailInfo == null) {
                    return;
                }
                String jsContent = gson.toJson(detailInfo);

                // 存到数据库中
                BaseDao<CollectRecord> pd = new CollectDao(LiveDetailActivity.this);
                CollectRecord cr = new CollectRecord();
                // Type 10 and the string form of actId are the same keys that loadCollectState
                // filters on, together with userId; channelId is stored but not queried.
                cr.type = 10;
                cr.channelId = UserSession.getChannelId();
                cr.userId = UserSession.getUserId();
                cr.content = jsContent;
                cr.typeId = "" + actId;
                long insertId = pd.insert(cr);
                Message msg = handler.obtainMessage();
                msg.what = MSG_COLLECT;
                msg.obj = insertId > 0 ? true : false;
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * Deletes only the first loaded record by id on a worker thread; when no records are loaded,
     * nothing is deleted and no message is sent, so the icon stays as it is.
     */
    private void cancelCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseDao<CollectRecord> pd = new CollectDao(LiveDetailActivity.this);
                if (collectRecords.size() > 0 &&
                    collectRecords != null) {
                    pd.delete(collectRecords.get(0).id);
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_CANCEL_COLLECT;
                    msg.sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Queries records with type 10 for the current user and this activity id on a worker thread
     * and hands the returned list to MSG_LOAD_COLLECTIONS.
     */
    private void loadCollectState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao pd = new CollectDao(LiveDetailActivity.this);
                List<CollectRecord> crs = pd.query(null,
                        "type=? and userId =? and typeId=?",
                        new String[]{"10",
                                UserSession.getUserId(),
                                "" + actId},
                        null, null, null, null);
                Message msg = handler.obtainMessage();
                msg.what = MSG_LOAD_COLLECTIONS;
                msg.obj = crs;
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * Posts actId to the live detail URL through SignedPostProtocol and parses the reply into
     * LiveDetailInfoResponse; the progress bar runs while the task thread runs.
     */
    private void fetchDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("actId", actId);
        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(params);
        protocol.setResponseClass(LiveDetailInfoResponse.class);
        protocol.setUrl(ApiConfig.getInstance().liveDetailUrl);

        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int state, KyException e, Bundle bundle) {
                // The progress bar closes on every outcome, before the result is checked.
                LiveDetailActivity.this.closeProgressBar();

                // State 1 is success. A null response or null data leaves the screen unchanged
                // without an error, and any other state goes to sendNetException.
                if (state == 1) {
                    LiveDetailInfoResponse response = (LiveDetailInfoResponse) protocol.getResponse();
                    if (response != null) {
                        LiveDetailInfo content = response.data;
                        if (content != null) {
                            detailInfo = content;
                            showDetail();
                        }
                    }
                } else {
                    sendNetException(state, e);
                }
            }
        });

        startProgressBarThread(thread);
        registerThread(thread);
    }

    /**
     * Built without a Looper argument while the activity is constructed on the main thread, so it
     * binds to that looper and its callback runs there; the workers post here so fields and views
     * change on one thread.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COLLECT:
                    isCollected = (boolean) msg.obj;
                    if (isCollected) {
                        sendRefreshBroadcast();
                        // Reloading after a successful insert puts the new row into
                        // collectRecords, which cancelCollect needs in order to delete it.
                        loadCollectState();
                        ToastUtils.showToast(LiveDetailActivity.this, getString(R.string.tribe_collect_success));
                    } else {
                        ToastUtils.showToast(LiveDetailActivity.this, getString(R.string.collect_fail));
                    }
                    updateCollectIcon();
                    break;
                case MSG_LOAD_COLLECTIONS: {
                    collectRecords.clear();
                    List<CollectRecord> records = (List<CollectRecord>) msg.obj;
                    // Any matching row counts as collected, even when there are several.
                    if (records.size() > 0) {
                        isCollected = true;
                    } else {
                        isCollected = false;
                    }
                    collectRecords.addAll(records);
                    updateCollectIcon();
                    break;
                }
                case MSG_CANCEL_COLLECT: {
                    // Unlike a successful collect, a cancel does not reload collectRecords; the
                    // list is replaced at the next load.
                    sendRefreshBroadcast();
                    isCollected = false;
                    updateCollectIcon();
                    ToastUtils.showToast(LiveDetailActivity.this, getString(R.string.tribe_cancel_collect_success));
                }
                break;
                default:
                    break;
            }
            return false;
        }
    });

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @SuppressWarnings("deprecation")
    private void initViews() {
        fullscreenContainer = (FrameLayout) findViewById(R.id.fl_webview_full);
        webView = (WebView) findViewById(R.id.wv_live_detail);
        // Consuming the long press keeps the WebView from starting its own text selection or
        // context menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        optButton = (TextView) findViewById(R.id.tv_live_opt);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // While online, LOAD_NO_CACHE fetches the page from the network; offline, LOAD_DEFAULT
        // lets unexpired cached copies be used.
        if (NetworkUtil.isNetworkAvailable(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        // setSavePassword is deprecated and is only called on API 18 and lower.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setSavePassword(false);
        }
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDefaultTextEncodingName("gb2312");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setBuiltInZoomControls(true);

        // The mixed-content setting exists from API 21; compatibility mode lets a secure page load
        // some insecure subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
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

        chromeClient = new CustomViewChromeClient();
        webView.setWebChromeClient(chromeClient);

        // Page scripts can call keyiJs.setTitle to replace the title-bar text; the call arrives
        // through the WebView's JavaScript bridge.
        webView.addJavascriptInterface(new JsWebViewInterface() {

            @Override
            @JavascriptInterface
            public void setTitle(String title) {
                LiveDetailActivity.super.setTitleText(title);
            }
        }, "keyiJs");

        webView.setWebChromeClient(chromeClient);

        // Logged-out users, and logged-in users whose details have canLive false, go to the
        // player; a logged-in user with canLive goes to the recorder after the permission checks.
        optButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserSession.hasLoginInfo()) {
                    openPlayer();
                } else if (detailInfo.canLive) {
                    // API 23 and above check camera, then microphone, with request codes 100 and
                    // 106; a false from either stops here, so the recorder opens only on a tap
                    // where both checks pass.
                    if (Build.VERSION.SDK_INT > 22) {
                        // 6.0动态申请权限
                        if (!checkAndRequestPermission(LiveDetailActivity.this, Manifest.permission.CAMERA, 100)) {
                            return;
                        }
                        if (!checkAndRequestPermission(LiveDetailActivity.this, Manifest.permission.RECORD_AUDIO, 106)) {
                            return;
                        }
                    } else {
                        // Older versions have no runtime grant, so the camera is probed instead,
                        // and a permission hint is shown when it is unusable.
                        if (!isCameraAvailable()) {
                            checkSetPermissions(R.string.camera_permission_plugin, Manifest.permission.CAMERA);
                            return;
                        }
                    }
                    openRecorder();
                } else {
                    openPlayer();
                }
            }
        });
    }

    /**
     * Starts the player by explicit component name in this package, passing user identity plus the
     * activity's room, stream URL and text as string-keyed extras.
     */
    private void openPlayer() {
        Intent playIntent = new Intent();
        playIntent.putExtra("intent.key.user.id", UserSession.getUserId());
        playIntent.putExtra("intent.key.user.name", UserSession.getShowName());
        playIntent.putExtra("intent.key.user.facephoto", UserSession.getFacePhoto());
        playIntent.putExtra("intent.key.user.roomid", detailInfo.roomId);
        playIntent.putExtra("intent.key.user.finalPlayRtmpUrl", detailInfo.playRtmpUrl);
        playIntent.putExtra("intent.key.user.title", detailInfo.actTitle);
        playIntent.putExtra("intent.key.user.content", detailInfo.actContent);
        playIntent.putExtra("intent.key.user.date", detailInfo.actDate);
        playIntent.putExtra("intent.key.user.time", detailInfo.actTime);
        playIntent.setComponent(new ComponentName(getPackageName(), "com.fentavik.livemodule.PlayActivity"));
        startActivity(playIntent);
    }

    /**
     * The recorder receives only the publish URL, under the "url" extra.
     */
    private void openRecorder() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.putExtra("url", detailInfo.publishUrl);
        broadcastIntent.setComponent(new ComponentName(getPackageName(), "com.fentavik.livemodule.RecordActivity"));
        startActivity(broadcastIntent);
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect");
        intent.setAction("action.refresh.collect.list");
        // Only receivers holding this permission get the broadcast, which tells collect lists
        // elsewhere to refresh.
        sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");
    }

    private void share() {
        if (detailInfo == null) {
            return;
        }
        // Content longer than 100 characters is cut and marked; for example, 150 characters become
        // the first 100 plus "...", 103 in all.
        String content = detailInfo.shareContent;
        if (content != null && content.length() > 100) {
            content = content.substring(0, 100) + "...";
        }

        // A null or empty share URL becomes an empty string.
        String targetUrl = detailInfo.shareUrl;
        if (TextUtils.isEmpty(detailInfo.shareUrl)) {
            targetUrl = "";
        }

        String imageUrl = "";
        if (!TextUtils.isEmpty(detailInfo.shareImg)) {
            imageUrl = detailInfo.shareImg;
            imageUrl = imageUrl.replace("//upload/", "/upload/");
        }

        ShareUtils.shareWithDefaultCallback(this, detailInfo.shareTitle, content, targetUrl, imageUrl);
    }

    /**
     * Request code 1 ties the login result to onActivityResult, which rereads collect state once
     * the user is logged in.
     */
    private void goToLogin() {
        Intent jumpIntent = new Intent(this, LoginActivity.class);
        startActivityForResult(jumpIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful login reloads state; the user then taps collect again to act.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    if (resultCode == RESULT_OK) {
                        loadCollectState();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an activity id nothing can be fetched, so the screen closes before any view is
        // built.
        actId = getIntent().getStringExtra("com.fentavik.int");
        if (TextUtils.isEmpty(actId)) {
            finish();
            return;
        }

        // The title bar has a back button, the collect icon as right button 1 and share as right
        // button 2, matching onRightButton1Click and onRightButton2Click.
        ContentView.ContentViewBuilder builder = new ContentView.ContentViewBuilder();
        ContentView contentView = builder
                .hasBackBtn(true)
                .setlayout(R.layout.live_detail_activity)
                .setFirstDrawableId(R.drawable.collection)
                .setSecondDrawableId(R.drawable.share).build();
        applyContentView(contentView);

        // Views must exist before fetchDetail, whose callback loads into webView and sets up
        // optButton.
        initViews();
        fetchDetail();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("JavascriptInterface")
    @SuppressWarnings({"deprecation", "JavaReflectionMemberAccess"})
    @Override
    protected void onPause() {
        if (webView != null) {
            webView.reload();
        }
        super.onPause();
        if (webView != null) {
            try {
                // WebView.onPause is found by reflection and called with no arguments to pause
                // page work such as media while the activity is hidden; lookup or call failures
                // are only printed.
                Method method = webView.getClass().getMethod("onPause");
                method.invoke(webView, (Object[])null);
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

    @SuppressLint("JavascriptInterface")
    @SuppressWarnings({"JavaReflectionMemberAccess"})
    @Override
    protected void onResume() {
        super.onResume();

        // Portrait is forced on return unless a fullscreen view has already requested landscape.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (webView != null) {
            try {
                // Resumes the WebView through the same reflective call pattern used in onPause.
                Method method = webView.getClass().getMethod("onResume");
                method.invoke(webView, (Object[])null);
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
    protected void onRightButton1Click() {
        super.onRightButton1Click();
        // Ignores fast repeated taps; logged-out users are sent to login, and for others the tap
        // collects or cancels based on isCollected.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }

        if (!UserSession.hasLoginInfo()) {
            goToLogin();
        } else {
            if (isCollected) {
                cancelCollect();
            } else {
                saveCollect();
            }
        }
    }

    @Override
    protected void onRightButton2Click() {
        super.onRightButton2Click();
        // Uses the same double-tap guard as collect; sharing needs no login.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        share();
    }

    /**
     * Moves the page's fullscreen view, such as fullscreen video, into fullscreenContainer and
     * back; the shown view lives in the outer customView field, and the callback is kept here.
     */
    private class CustomViewChromeClient extends WebChromeClient {

        /**
         * Kept from onShowCustomView so onHideCustomView can tell the WebView its view is gone.
         */
        private CustomViewCallback customViewCallback = null;

        @Override
        public void onHideCustomView() {
            // Does nothing when no view is shown.
            if (customView == null) {
                return;
            }

            // Restores portrait and removes the view, then notifies the callback and shows the
            // WebView again.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customView.setVisibility(View.GONE);
            fullscreenContainer.removeView(customView);
            customView = null;
            fullscreenContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Landscape and the hidden WebView are applied before the duplicate check; a second
            // request while a view is shown is refused at once through its callback.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            webView.setVisibility(View.INVISIBLE);

            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            fullscreenContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            fullscreenContainer.setVisibility(View.VISIBLE);
        }

    }

}
