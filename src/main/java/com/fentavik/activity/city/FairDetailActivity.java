/*
 * Shows a fair's detail page in a WebView and surrounds it with native actions: a share and
 * message menu, flower and congratulation sends with floating animations, a registration button
 * and a talk input. onCreate reads the fair id, builds views, animations and the WebView, then
 * loadFairDetail fetches the detail. Its callback stores fairDetail, loads the page URL and
 * refreshes the bottom layouts, and for a logged-in user reads the local collect record on a
 * worker thread whose result returns through handler. Every request goes through
 * SignedPostProtocol and TaskUtil, with status 1 as success. Page JavaScript calls the "keyiJs"
 * bridge to open list and detail screens, most of which read fairDetail.
 */
package com.fentavik.activity.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velmetia.middleplugin.nim.main.activity.MessageActivity;
import com.velmetia.middleplugin.utils.ShareUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.velmetia.multivideo.activity.MultiVideoDetailActivity;
import com.ky.kyanimation.FloatingImageManager;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.activity.action.ActionExpertListActivity;
import com.fentavik.activity.action.ActionProjectListActivity;
import com.fentavik.activity.action.ActionRequireDetailActivity;
import com.fentavik.activity.action.ActionRequireListActivity;
import com.fentavik.activity.action.FairCollegeDetailActivity;
import com.fentavik.activity.action.FairCollegeListActivity;
import com.fentavik.activity.action.FairVideoDockListActivity;
import com.fentavik.activity.action.RegistrationActionActivity;
import com.fentavik.activity.login.BindMobileActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.dialog.MenuPopupWindow;
import com.fentavik.myInterface.FairDetailH5Interface;
import com.fentavik.protocol.data.FairDetailResponse;
import com.fentavik.protocol.data.GetFairTalkListResponse;
import com.fentavik.protocol.data.mode.FairAbsInfoNew;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.view.ContentView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.database.base.BaseDao;
import app.database.entity.CollectRecord;
import app.database.dao.CollectDao;

/**
 * onClick dispatches by view id. In initViews only registerButton is set to this listener, while
 * onClick also handles the four flower and congratulation ids.
 */
public class FairDetailActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private String logTag = FairDetailActivity.class.getSimpleName();

    private WebView fairDetailWebView;

    private EditText inputEditText;
    /**
     * Overwritten in onCreate by the intent extra, which may be null; onCreate finishes the
     * activity when it is null or empty.
     */
    private String fairId = "";
    private String title = "";
    /**
     * Set only in loadFairDetail's callback and null until a successful response carries data.
     * Methods that dereference it without a check rely on that callback having run.
     */
    private FairDetailResponse.FairDetail fairDetail;
    /**
     * Holds the trimmed input captured when the keyboard's send action fires; sendTalkMessage
     * posts this value rather than re-reading the EditText.
     */
    private String inputText = "";
    private TextView flowerCountView, congratulationCountView;
    private LinearLayout bottomInputLayout, fairOngoingLayout, registrationLayout;
    private TextView registerButton;
    private MenuPopupWindow shareMenu;
    /**
     * Positions in the share popup: position 0 shares, and positions 1 and 2 both open the message
     * screen after a login check.
     */
    private final int firstIndex = 0;
    private final int secondIndex = 1;
    private final int thirdIndex = 2;

    // 是否已经收藏
    private boolean collected = false;

    //是否有未读消息
    private boolean hasUnreadTalk = false;
    //未读消息数
    private int unreadTalkCount;

    /**
     * Replaced in initViews by the string array resource, so the length of 3 set here is not what
     * the popup ends up using.
     */
    private String[] menuOptions = new String[3];

    /**
     * Rebuilt by updateMenuIcons each time the menu opens or the collect state changes. It holds
     * one or two entries depending on fairDetail.eStatus.
     */
    private int[] menuIcons = null;

    /**
     * Four managers are created in initAnimations, and onClick adds pending images to one of them
     * per tap.
     */
    private FloatingImageManager flowerAnimation, registrationFlowerAnimation;
    private FloatingImageManager congratulationAnimation, registrationCongratulationAnimation;

    /**
     * Passed to setDrawables of the two flower managers; congratulationDrawables below goes to the
     * two congratulation managers.
     */
    private int[] flowerDrawables = new int[]{R.drawable.yellow_flower, R.drawable.pink_flower, R.drawable.blue_flower,
            R.drawable.red_flower};

    private int[] congratulationDrawables = new int[]{R.drawable.yellow_congratulation, R.drawable.pink_congratulation,
            R.drawable.blue_congratulation, R.drawable.red_congratulation};



    /**
     * Posts the fair id under the key "eid" (the other requests use "eId") and passes the response
     * to checkUnreadTalks. onResume calls it only for logged-in users, and it shows no progress
     * bar.
     */
    private void loadFairTalkList() {

        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("eid", fairId);

        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(maps);
        protocol.setResponseClass(GetFairTalkListResponse.class);
        protocol.setUrl(ApiConfig.getInstance().fairTalkListUrl);

        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            public void onComplete(int status, KyException exception, Bundle headers) {

                // Only status 1 is treated as success here, and every other status goes to the shared
                // error handler.
                if (status == 1) {
                    GetFairTalkListResponse response = (GetFairTalkListResponse) protocol.getResponse();

                    checkUnreadTalks(response);
                } else {
                    sendNetException(status, exception);
                }
            }
        });
        registerThread(taskThread);
    }

    /**
     * Fetches the fair detail with a progress bar. On success it loads the returned page URL,
     * stores the detail, may record the collect state and refreshes the bottom layouts. A response
     * whose data is null changes nothing.
     */
    private void loadFairDetail() {

        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("eId", fairId);

        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().fairDetailUrl);
        protocol.setParams(maps);
        protocol.setResponseClass(FairDetailResponse.class);

        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            public void onComplete(int status, KyException exception, Bundle headers) {

                // Runs before the status check, so the bar closes on failure as well as on
                // success.
                closeProgressBar();
                if (status == 1) {
                    FairDetailResponse response = (FairDetailResponse) protocol.getResponse();

                    fairDetail = response.data;

                    if (fairDetail != null) {
                        fairDetailWebView.loadUrl(fairDetail.url);

                        // The flag alternates across loads. When the user is logged in and the
                        // flag is false, the callback records the collect state and sets it true.
                        // The next load finds it true and resets it to false without recording.
                        // For example, load 1 records, load 2 does not, load 3 records again.
                        if (UserSession.isLogin() && !collectChecked) {
                            recordCollectFair();
                            collectChecked = true;
                        } else {
                            collectChecked = false;
                        }
                        // Called after fairDetail is assigned, because updateRegistrationViews
                        // returns early while it is null.
                        updateRegistrationViews();
                    }

                } else {
                    sendNetException(status, exception);
                }
            }
        });

        startProgressBarThread(taskThread);

        registerThread(taskThread);
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus returns null when no view has focus; then there is no keyboard to hide.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Each manager gets a 25dp box on rl_root, aligned to the parent bottom with a 30dp bottom
     * margin. Horizontal placement: congratulation 20dp from the right, flower 70dp from the
     * right, registration flower 20dp from the left, registration congratulation 80dp from the
     * left. All four start at once and are stopped in onDestroy through stopAnimations.
     */
    private void initAnimations() {
        // rl_root exists only after applyContentView, so onCreate must call this method after
        // setting the layout.
        RelativeLayout rlRoot = (RelativeLayout) findViewById(R.id.rl_root);

        congratulationAnimation = new FloatingImageManager(this, rlRoot);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(25), DisplayUtils.dpToPx(25));

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        params.rightMargin = DisplayUtils.dpToPx(20);
        params.bottomMargin = DisplayUtils.dpToPx(30);

        congratulationAnimation.setLayoutParams(params);

        congratulationAnimation.setDrawables(congratulationDrawables);

        congratulationAnimation.start();

        registrationCongratulationAnimation = new FloatingImageManager(this, rlRoot);
        // A fresh params object is built for each manager instead of editing the one passed to the
        // previous manager.
        params = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(25), DisplayUtils.dpToPx(25));

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        params.leftMargin = DisplayUtils.dpToPx(80);
        params.bottomMargin = DisplayUtils.dpToPx(30);

        registrationCongratulationAnimation.setLayoutParams(params);

        registrationCongratulationAnimation.setDrawables(congratulationDrawables);

        registrationCongratulationAnimation.start();

        registrationFlowerAnimation = new FloatingImageManager(this, rlRoot);

        params = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(25), DisplayUtils.dpToPx(25));

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        params.leftMargin = DisplayUtils.dpToPx(20);
        params.bottomMargin = DisplayUtils.dpToPx(30);

        registrationFlowerAnimation.setLayoutParams(params);

        registrationFlowerAnimation.setDrawables(flowerDrawables);

        registrationFlowerAnimation.start();


        flowerAnimation = new FloatingImageManager(this, rlRoot);

        params = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(25), DisplayUtils.dpToPx(25));

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        params.rightMargin = DisplayUtils.dpToPx(70);
        params.bottomMargin = DisplayUtils.dpToPx(30);

        flowerAnimation.setLayoutParams(params);

        flowerAnimation.setDrawables(flowerDrawables);

        flowerAnimation.start();
    }

    /**
     * Filled by handler case 1 with the rows returned by recordCollectFair's query, after being
     * cleared.
     */
    private List<CollectRecord> collectedList = new ArrayList<CollectRecord>();

    /**
     * Queries CollectDao on a new thread for rows with type "4", the current user id and this
     * fairId. When a row exists, it rewrites that row's content with a JSON snapshot of the
     * current fairDetail, keeping the row id. Either way it posts what=1 with the rows, so the
     * collected flag is set on the handler's thread and not on the worker.
     */
    private void recordCollectFair() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                BaseDao dao = new CollectDao(FairDetailActivity.this);

                List date = dao.query(null, "type=? and userId =? and typeId=?",
                        new String[]{"4", UserSession.getUserId(), fairId},
                        null, null, null, null);

                // obtainMessage binds the message to handler, so sendToTarget below delivers it
                // there.
                Message msg = handler.obtainMessage();

                msg.what = 1;

                //如果收藏了，更新收藏记录（可能有一些信息被修改了）。
                if (date != null && date.size() > 0) {
                    msg.obj = date;

                    FairAbsInfoNew fairDetailNew = new FairAbsInfoNew();

                    if (fairDetail == null) {
                        return;
                    }

                    fairDetailNew.eName = fairDetail.eName;

                    fairDetailNew.eTime = fairDetail.eTime;

                    fairDetailNew.sponsor = fairDetail.sponsor;

                    fairDetailNew.joinNum = fairDetail.joinNum;
                    fairDetailNew.flowerNum = fairDetail.flowerNum;
                    fairDetailNew.congratulationNum = fairDetail.congratulationNum;
                    fairDetailNew.eLogo = fairDetail.eLogo;
                    fairDetailNew.eStatus = fairDetail.eStatus;
                    fairDetailNew.eId = fairDetail.eId;

                    // Only the nine copied fields go into the stored JSON; the other FairDetail
                    // fields are not saved with the record.
                    String infoFair = gson.toJson(fairDetailNew);

                    CollectRecord my_demandCollect = new CollectRecord();

                    my_demandCollect.type = 4;
                    my_demandCollect.userId = UserSession.getAccount();
                    my_demandCollect.userId = UserSession.getUserId();
                    my_demandCollect.content = infoFair;
                    my_demandCollect.typeId = fairId;

                    // The first matching row supplies the id, so the update replaces that row
                    // rather than inserting a new one.
                    CollectRecord my_demandCollect2 = (CollectRecord) date.get(0);
                    my_demandCollect.id = my_demandCollect2.id;

                    dao.update(my_demandCollect, "id=?", new String[]{"" + my_demandCollect2.id});
                } else {
                    msg.obj = date;
                }
                msg.sendToTarget();
            }
        }).start();
    }

    private Boolean fromFlag = false;

    /**
     * Created as a field on the thread that constructs the activity, so messages from
     * recordCollectFair's worker are handled there. what=0 carries a Boolean collect outcome,
     * what=1 the rows from recordCollectFair, and what=2 a cancel with no payload.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    boolean isSuccess = (Boolean) msg.obj;
                    // On success it broadcasts both refresh actions, rebuilds the menu icons and
                    // runs recordCollectFair again so the local record matches the new state.
                    if (isSuccess) {
                        sendCollectRefreshBroadcast();
                        sendCollectListBroadcast();
                        collected = true;
                        updateMenuIcons();
                        shareMenu.setIcons(menuIcons);
                        recordCollectFair();
                        ToastUtils.showToast(FairDetailActivity.this, getString(R.string.tribe_collect_success));
                    } else {
                        collected = false;
                        ToastUtils.showToast(FairDetailActivity.this, getString(R.string.collect_fail));
                    }
                    break;
                case 1:
                    collectedList.clear();

                    List<CollectRecord> list = (List<CollectRecord>) msg.obj;

                    // An empty list means no local record for this user and fair, so collected
                    // becomes false.
                    if (list.size() > 0) {
                        collected = true;
                    } else {
                        collected = false;
                    }

                    collectedList.addAll(list);
                    break;
                case 2:
                    sendCollectRefreshBroadcast();

                    sendCollectListBroadcast();
                    collected = false;
                    updateMenuIcons();
                    shareMenu.setIcons(menuIcons);
                    ToastUtils.showToast(FairDetailActivity.this, getString(R.string.tribe_cancel_collect_success));
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too; for a plain Handler
            // that does nothing.
            return false;
        }
    });

    private boolean collectChecked;

    /**
     * Builds the popup once; onRightButton1Click reuses it and only swaps icons afterwards.
     * Positions 1 and 2 send a user who is not logged in to login with request code 1, so
     * onActivityResult reloads the detail on return.
     */
    private void showShareMenu(int[] menuIcons) {
        shareMenu = new MenuPopupWindow(this, menuOptions, menuIcons);
        shareMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case firstIndex:
                        shareFair();
                        break;

                    case secondIndex:
                    case thirdIndex:
                        if (!UserSession.isLogin()) {
                            gotoLogin();
                            break;
                        }
                        openMessage();
                        break;
                }
            }
        });
    }

    private void initViews() {
        registerButton = (TextView) findViewById(R.id.tv_registration);
        fairDetailWebView = (WebView) findViewById(R.id.wv_fair_detail);
        // Returning true consumes long presses, so the WebView's default long-press handling does
        // not run.
        fairDetailWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        inputEditText = (EditText) findViewById(R.id.et_input_content);
        flowerCountView = (TextView) findViewById(R.id.tv_registration_flower);
        congratulationCountView = (TextView) findViewById(R.id.tv_registration_congratulation);
        bottomInputLayout = (LinearLayout) findViewById(R.id.ll_bottom_input);
        fairOngoingLayout = (LinearLayout) findViewById(R.id.ll_fair_ing);
        registrationLayout = (LinearLayout) findViewById(R.id.ll_fair_registration);
        menuOptions = getResources().getStringArray(R.array.fair_detial_option_without_collect);

        // Only IME_ACTION_SEND is acted on, but true is returned for every action, so other editor
        // actions are consumed too.
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEND) {

                    // Captured before the login check. For example, "  hi  " becomes "hi", while
                    // all spaces becomes empty and triggers the please-talk-something toast.
                    inputText = inputEditText.getText().toString().trim();

                    if (!UserSession.isLogin()) {
                        gotoLogin();
                        return true;
                    }
                    if (!TextUtils.isEmpty(inputText)) {
                        sendTalkMessage();
                    } else {
                        ToastUtils.showToast(FairDetailActivity.this,
                                R.string.please_talk_something);
                    }
                }
                return true;
            }
        });

        registerButton.setOnClickListener(this);
    }

    /**
     * Removes any interfaces registered under the three names before adding its own, and sets
     * JavaScript, caching, zoom and file-access options. It then exposes the navigation bridge as
     * "keyiJs" and attaches a client that cancels on SSL errors.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void initWebView() {
        fairDetailWebView.removeJavascriptInterface("searchBoxJavaBridge");
        fairDetailWebView.removeJavascriptInterface("accessibility");
        fairDetailWebView.removeJavascriptInterface("accessibilityTraversal");

        WebSettings webSettings = fairDetailWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Online, every load skips the cache so the page is fresh. Offline, the default mode lets
        // cached content be used.
        webSettings.setCacheMode(NetworkUtil.isNetworkAvailable(this) ? WebSettings.LOAD_NO_CACHE
                : WebSettings.LOAD_DEFAULT);
        // setSavePassword is only called on API 18 and lower.
        if (android.os.Build.VERSION.SDK_INT <= 18) {
            webSettings.setSavePassword(false);
        }
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setBuiltInZoomControls(true);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(true);// 设置是否支持缩放
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        fairDetailWebView.setWebChromeClient(new WebChromeClient());

        // Bridge methods are invoked from JavaScript on a WebView background thread. Each builds
        // an Intent from page arguments plus the activity's title and, for most,
        // fairDetail.eStatus, then starts the screen. Methods that call Integer.parseInt throw
        // NumberFormatException when the page passes a non-numeric id.
        fairDetailWebView.addJavascriptInterface(new FairDetailH5Interface() {
            @JavascriptInterface
            @Override
            public void exhCollegeList(String feId) {
                Intent intent = new Intent();
                intent.putExtra("com.fentavik.title", title);
                intent.putExtra("com.fentavik.status", fairDetail.eStatus);
                intent.putExtra("com.fentavik.fairId", feId);
                intent.setClass(FairDetailActivity.this, FairCollegeListActivity.class);
                startActivity(intent);
            }

            @JavascriptInterface
            @Override
            public void exhCollegeProjectList(String fairId, String collegeId) {
                Intent intent = new Intent(FairDetailActivity.this,
                        ActionProjectListActivity.class);
                intent.putExtra("com.fentavik.fairId", fairId);
                intent.putExtra("com.fentavik.status", fairDetail.eStatus);
                intent.putExtra("username", collegeId);
                intent.putExtra("com.fentavik.title", title);
                intent.putExtra("title", getString(R.string.college_project));
                startActivity(intent);
            }

            @JavascriptInterface
            @Override
            public void exhDemandDetail(String fairId, String requireId) {
                Intent intent = new Intent(FairDetailActivity.this,
                        ActionRequireDetailActivity.class);
                intent.putExtra("com.fentavik.title", title);
                intent.putExtra("com.fentavik.int", Integer.parseInt(requireId));
                intent.putExtra("com.fentavik.fairId", fairId);
                intent.putExtra("com.fentavik.status", fairDetail.eStatus);
                intent.putExtra("type", 2);
                startActivity(intent);
            }

            @JavascriptInterface
            @Override
            public void exhDemandList(String fairId) {
                Intent intent = new Intent();
                intent.setClass(FairDetailActivity.this, ActionRequireListActivity.class);
                intent.putExtra("com.fentavik.fairId", fairId);
                intent.putExtra("com.fentavik.status", fairDetail.eStatus);
                intent.putExtra("com.fentavik.title", title);
                startActivity(intent);
            }

            @JavascriptInterface
            @Override
            public void exhExpertDetail(String eId, String expertId) {
                Log.e("exhExpertDetail", "eId=" + eId);
                Intent intent = new Intent();
                intent.putExtra("com.fentavik.fairId", eId);
                intent.putExtra("com.fentavik.int", Integer.parseInt(expertId));
                intent.putExtra("com.fentavik.status", fairDetail.eStatus);
                intent.putExtra("com.fentavik.title", title);
                intent.putExtra("type", 3);
                intent.setClass(FairDetailActivity.this, ActionRequireDetailActivity.class);
                startActivity(intent);
            }

            @JavascriptInterface
            @Override
            public void exhExpertList(String fairId) {
                Intent intent = new Intent();
                intent.setClass(FairDetailActivity.this, ActionExpertListActivity.class);
                intent.putExtra("com.fentavik.fairId", fairId);
                intent.putExtra("com.fentavik.status", fairDetail.eStatus);
                intent.putExtra("com.fentavik.title", title);
                startActivity(intent);
            }

            @JavascriptInterface
            @Override
            public void exhLive(String examId) {

            }

            @JavascriptInterface
            @Override
            public void exhProjectDetail(String fairId, String projectId) {
                Intent intent = new Intent(FairDetailActivity.this,
                        ActionRequireDetailActivity.class);
                intent.putExtra("com.fentavik.title", title);
                intent.putExtra("com.fentavik.int", Integer.parseInt(projectId));
                intent.putExtra("com.fentavik.fairId", fairId);
                intent.putExtra("com.fentavik.status", fairDetail.eStatus);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @JavascriptInterface
            @Override
            public void exhProjectList(String fairId) {
                Intent intent = new Intent(FairDetailActivity.this,
                        ActionProjectListActivity.class);
                intent.putExtra("com.fentavik.fairId", fairId);
                intent.putExtra("com.fentavik.status", fairDetail.eStatus);
                intent.putExtra("com.fentavik.title", title);
                intent.putExtra("title", getString(R.string.fair_project));
                startActivity(intent);
            }

            @JavascriptInterface
            @Override
            public void exhVideoDockList(String fairId) {
                Intent intent = new Intent();
                intent.putExtra("com.fentavik.fairId", "" + fairId);
                intent.setClass(FairDetailActivity.this, FairVideoDockListActivity.class);
                startActivity(intent);
            }

            @JavascriptInterface
            @Override
            public void kyhlExhCollegeDetail(String shareImg, String collegeName, String sketch, String shareUrl,
                                             String collegeId) {
                Intent intent = new Intent();
                intent.putExtra("title", collegeName);
                intent.putExtra("com.fentavik.string", sketch);
                intent.putExtra("shareImage", shareImg);
                intent.putExtra("shareUrl", shareUrl);
                intent.putExtra("com.fentavik.fairId", fairId);
                intent.putExtra("com.fentavik.title", title);
                intent.putExtra("com.fentavik.status", fairDetail.eStatus);
                intent.putExtra("userId", collegeId);
                intent.setClass(FairDetailActivity.this, FairCollegeDetailActivity.class);
                startActivity(intent);
            }

            @JavascriptInterface
            @Override
            public void videoDockDetail(String eId, String videoId) {
                // 判断网络
                if (!NetworkUtil.isNetworkAvailable(FairDetailActivity.this)) {
                    ToastUtils.showToast(FairDetailActivity.this, R.string.net_no_work);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(FairDetailActivity.this, MultiVideoDetailActivity.class);
                intent.putExtra("com.fentavik.int", Integer.parseInt(videoId));
                startActivity(intent);
            }
        }, "keyiJs");

        // Mixed content is only configurable from Lollipop on. Here http resources are blocked
        // inside https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings
                    .setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // onPageFinished only defers to the default behaviour.
        fairDetailWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() stops the load on any SSL error, so pages with certificate problems are
                // not shown.
                handler.cancel();
            }
        });
    }

    /**
     * Posts the fair id and the captured inputText. On success it hides the keyboard, clears the
     * field and shows a toast. On failure the text stays in the field for another attempt.
     */
    private void sendTalkMessage() {

        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("eId", fairId);
        maps.put("content", inputText);

        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setResponseClass(BaseResponse.class);
        protocol.setUrl(ApiConfig.getInstance().sendFairTalkUrl);
        protocol.setParams(maps);

        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            public void onComplete(int status, KyException exception, Bundle headers) {

                if (status == 1) {
                    hideSoftKeyboard();
                    inputEditText.setText("");
                    ToastUtils.showToast(FairDetailActivity.this, R.string.send_successfully);
                } else {
                    sendNetException(status, exception);
                }
            }
        });

        registerThread(taskThread);
    }

    /**
     * onClick passes "2" for the flower buttons and "1" for the congratulation buttons. Success is
     * silent and only failures reach sendNetException; the count views are not updated here.
     */
    private void sendFlowerOrCongratulation(String type) {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("eId", fairId);
        maps.put("sendType", type);

        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().sendFairGiftUrl);
        protocol.setParams(maps);
        protocol.setResponseClass(BaseResponse.class);

        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            public void onComplete(int status, KyException exception, Bundle headers) {

                if (status != 1) {
                    sendNetException(status, exception);
                }
            }
        });

        registerThread(taskThread);
    }

    /**
     * Runs only when the detail is loaded with eStatus 4 and a response exists. It asks the
     * message SDK for recent contacts asynchronously and sums the unread counts of contacts whose
     * id matches a talk's hxId. For example, talks with hxIds A and B against recents A(2), B(0),
     * C(5) give 2, so hasUnreadTalk becomes true. A null or empty recent list leaves both fields
     * unchanged.
     */
    private void checkUnreadTalks(final GetFairTalkListResponse response) {
        if (fairDetail == null || fairDetail.eStatus != 4) {
            return;
        }

        if (response == null) {
            return;
        }

        RequestCallbackWrapper callback = new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (recents != null && recents.size() > 0) {
                    unreadTalkCount = 0;
                    // An hxId that appears in two talks adds its contact's unread count twice.
                    for (GetFairTalkListResponse.FairTalkListInfo talk : response.data) {
                        for (RecentContact recent : recents) {
                            if (recent.getContactId().equals(talk.hxId)) {
                                unreadTalkCount += recent.getUnreadCount();
                            }
                        }
                    }
                    if (unreadTalkCount > 0) {
                        hasUnreadTalk = true;
                    } else {
                        hasUnreadTalk = false;
                    }
                }
            }
        };

        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(callback);
    }

    /**
     * Each manager is checked for null because onCreate finishes before initAnimations when fairId
     * is empty, yet onDestroy still calls this method.
     */
    private void stopAnimations() {
        if (flowerAnimation != null) {
            flowerAnimation.stop();
        }

        if (congratulationAnimation != null) {
            congratulationAnimation.stop();
        }

        if (registrationCongratulationAnimation != null) {
            registrationCongratulationAnimation.stop();
        }

        if (registrationFlowerAnimation != null) {
            registrationFlowerAnimation.stop();
        }
    }

    /**
     * Does nothing until the detail has loaded. Icons are rebuilt on every open, so the current
     * status and unread flag show. The popup sits under the right button, shifted 25dp to the
     * left.
     */
    @Override
    protected void onRightButton1Click() {
        super.onRightButton1Click();

        // 如果会议详情为空则不提示用户操作，防止空指针
        if (fairDetail == null) {
            return;
        }

        updateMenuIcons();

        if (shareMenu == null) {
            showShareMenu(menuIcons);
        } else {
            shareMenu.setIcons(menuIcons);
        }

        shareMenu.showAsDropDown(getRightButton1(),
                -DisplayUtils.dpToPx(this, 25), 0);
    }

    /**
     * With eStatus 4 the menu gets a share icon plus a talk icon, red when hasUnreadTalk is set;
     * any other status gives the share icon only.
     */
    private void updateMenuIcons() {
        if (fairDetail.eStatus == 4) {
            menuIcons = new int[]{R.drawable.share,
                    hasUnreadTalk ? R.drawable.ic_action_talk_red
                            : R.drawable.ic_action_talk};
        } else {
            menuIcons = new int[]{R.drawable.share};
        }
    }

    private void openMessage() {
        Intent intent = new Intent(this, MessageActivity.class);
        startActivity(intent);
    }

    /**
     * Request code 1 makes onActivityResult reload the detail when login returns RESULT_OK.
     */
    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Request code 0 makes onActivityResult mark the registration as pending on RESULT_OK. The
     * extra int 3 is added only when signState is 0.
     */
    private void gotoRegistration() {
        Intent intent = new Intent();
        intent.setClass(this, RegistrationActionActivity.class);
        intent.putExtra("com.fentavik.fairId", fairId);
        if (fairDetail.signState == 0) {
            intent.putExtra("com.fentavik.int", 3);
        }
        startActivityForResult(intent, 0);
    }

    private void sendCollectRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect");
        sendBroadcast(intent);
    }

    /**
     * Unlike the refresh broadcast, this one reaches only receivers that hold the named
     * permission.
     */
    private void sendCollectListBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect.list");
        sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");
    }

    /**
     * Truncates share text above 100 characters to the first 100 plus "...": 150 characters become
     * 103. Null share text is passed through as null. URL and image default to empty strings, and
     * "//upload/" in the image path is collapsed to "/upload/".
     */
    private void shareFair() {

        if (fairDetail == null) {
            return;
        }

        String content = "";
        String url = "";
        String image = "";

        if (fairDetail.shareContent != null && fairDetail.shareContent.length() > 100) {
            content = fairDetail.shareContent.substring(0, 100) + "...";
        } else {
            content = fairDetail.shareContent;
        }

        if (!TextUtils.isEmpty(fairDetail.shareUrl)) {
            url = fairDetail.shareUrl;
        }

        if (!TextUtils.isEmpty(fairDetail.shareImg)) {
            image = fairDetail.shareImg.replace("//upload/", "/upload/");
        }

        ShareUtils.shareWithDefaultCallback(this, fairDetail.shareTitle, content, url, image);
    }

    /**
     * Status 5 hides the bottom input and stops there. Status 4 shows fairOngoingLayout and hides
     * registration. Any other status shows the registration layout with flower and congratulation
     * counts and sets the button from signState.
     */
    private void updateRegistrationViews() {
        if (fairDetail == null) {
            return;
        }

        if (fairDetail.eStatus == 5) {
            bottomInputLayout.setVisibility(View.GONE);
            return;
        } else {
            bottomInputLayout.setVisibility(View.VISIBLE);
        }

        if (fairDetail.eStatus == 4) {
            fairOngoingLayout.setVisibility(View.VISIBLE);
            registrationLayout.setVisibility(View.GONE);
            return;
        } else {
            fairOngoingLayout.setVisibility(View.GONE);
            registrationLayout.setVisibility(View.VISIBLE);
        }
        flowerCountView.setText(getString(R.string.flower_number) + fairDetail.flowerNum);
        congratulationCountView.setText(getString(R.string.congratulation_number) + fairDetail.congratulationNum);

        // signState -1, 0 and 2 keep the button enabled with different texts, and 1 disables and
        // greys it. Any other value leaves the button as it was.
        switch (fairDetail.signState) {
            case -1:
                registerButton.setEnabled(true);
                registerButton.setText(R.string.i_will_registrate);
                break;
            case 0:
                registerButton.setEnabled(true);
                registerButton.setText(R.string.wait_checking);
                break;
            case 1:
                registerButton.setBackgroundColor(getResources().getColor(R.color.border_gray));
                registerButton.setTextColor(getResources().getColor(R.color.white));
                registerButton.setEnabled(false);
                registerButton.setText(R.string.registrate_successfully);
                break;
            case 2:
                registerButton.setEnabled(true);
                registerButton.setText(R.string.re_registrate);
                break;
        }
    }

    /**
     * Acts only on RESULT_OK. Request 0 (registration) sets signState to 0 and shows the waiting
     * text locally without refetching. Request 1 (login or mobile binding) reloads the detail and
     * records the collect state if the flag is still false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 0 && resultCode == RESULT_OK) {
                fairDetail.signState = 0;
                registerButton.setEnabled(true);
                registerButton.setText(R.string.wait_checking);
            } else if (requestCode == 1 && resultCode == RESULT_OK) {
                loadFairDetail();
                if (!collectChecked) {
                    recordCollectFair();
                    collectChecked = true;
                }
            }
        }
    }

    /**
     * Every id, registration included, first requires login. Flower taps send "2" and return
     * early. Congratulation taps pick a manager and fall through to the shared lines below, which
     * add a pending image and send "1".
     */
    @Override
    public void onClick(View v) {
        if (!UserSession.isLogin()) {
            gotoLogin();
            return;
        }

        FloatingImageManager animation;
        switch (v.getId()) {
            case R.id.tv_flower:
                sendFlowerOrCongratulation("2");
                flowerAnimation.incrementPending();
                return;

            case R.id.tv_congratulation:
                animation = congratulationAnimation;
                break;

            case R.id.tv_registration_flower:
                registrationFlowerAnimation.incrementPending();
                sendFlowerOrCongratulation("2");
                return;

            case R.id.tv_registration_congratulation:
                animation = registrationCongratulationAnimation;
                break;

            case R.id.tv_registration:
                // Rapid repeat taps are dropped before any screen opens.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Without a mobile number the user binds one first, using request code 1 so a
                // successful return reloads the detail.
                if (TextUtils.isEmpty(UserSession.getMobile())) {
                    Intent intent = new Intent();
                    intent.setClass(FairDetailActivity.this, BindMobileActivity.class);
                    intent.putExtra("type", 3);
                    startActivityForResult(intent, 1);
                } else {
                    gotoRegistration();
                }
                return;
            default:
                // Returning here keeps animation definitely assigned on every path that reaches
                // the lines after the switch.
                return;
        }

        animation.incrementPending();

        sendFlowerOrCongratulation("1");
    }

    /**
     * Without a fair id the activity finishes before any view is built. Otherwise the layout is
     * applied first so rl_root exists for initAnimations, initViews assigns fairDetailWebView
     * before initWebView configures it, and loadFairDetail runs last because its callback uses
     * both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fairId = intent.getStringExtra("com.fentavik.fairId");
        title = intent.getStringExtra("com.fentavik.title");
        // Read into fromFlag, which defaults to false when the extra is absent.
        fromFlag = intent.getBooleanExtra("from", false);

        if (TextUtils.isEmpty(fairId)) {
            finish();
        } else {
            applyContentView(new ContentView.ContentViewBuilder().hasBackBtn(true).setTitle(title)
                    .setlayout(R.layout.fair_detail_activity_layout)
                    .setFirstDrawableId(R.drawable.ic_action_red_more).build());

            initAnimations();

            initViews();
            initWebView();
            loadFairDetail();
        }
    }

    /**
     * The popup is dismissed so its window does not outlive the activity. stopAnimations runs
     * first, while the managers still exist.
     */
    @Override
    protected void onDestroy() {
        stopAnimations();
        if (shareMenu != null) {
            shareMenu.dismiss();
        }

        super.onDestroy();
    }

    /**
     * WebView.onPause is looked up and invoked by reflection; any failure is printed and ignored
     * so the activity still pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (fairDetailWebView != null) {
            try {
                fairDetailWebView.getClass().getMethod("onPause")
                        .invoke(fairDetailWebView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logged-in users refresh the talk list on every resume, so unread counts update after
     * returning from the message screen. The WebView is resumed by reflection with the same error
     * handling as onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (UserSession.isLogin()) {
            loadFairTalkList();
        }
        if (fairDetailWebView != null) {
            try {
                fairDetailWebView.getClass().getMethod("onResume")
                        .invoke(fairDetailWebView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }
}
