/*
 * Hosts the app's five-page home screen: a NoScrollViewPager holds HomeFragment, ResFragment,
 * MessageFragment, InformationFragment and MyFragment, and radio buttons plus a separate message
 * layout switch pages by click only. Every page change goes through onPageSelected into
 * updatePageTitle and updateTabColors, which rewrite the shared top area, title bar and tab
 * colours. A permission-guarded TabChangeReceiver and handleIntent let broadcasts and notification
 * intents jump to a page or open a chat session, so both need initViews to have built the pager
 * first. Each onResume reloads the user profile over the network and refreshes the unread red
 * point.
 */
package com.fentavik.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velmetia.middleplugin.activity.StatusBarHelper;
import com.velmetia.middleplugin.chat.session.SessionHelper;
import com.velmetia.middleplugin.chat.team.TeamCreateHelper;
import com.velmetia.middleplugin.utils.TipDialogUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.velmetia.middleplugin.utils.StatusBarUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.adapter.FragmentListPagerAdapter2;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.fragment.HomeFragment;
import com.fentavik.fragment.InformationFragment;
import com.fentavik.fragment.MessageFragment;
import com.fentavik.fragment.MyFragment;
import com.fentavik.fragment.ResFragment;
import com.fentavik.protocol.data.LoadingResponse;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.view.NoScrollViewPager;
import com.netease.nim.avchatkit.AVChatProfile;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.avchatkit.constant.AVChatExtras;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页
 */

public class MainActivity extends UI implements View.OnClickListener, HomeFragment.CityListener {
    private String className = MainActivity.class.getSimpleName();
    private RadioButton mainRadio;
    private RadioButton resRadio;
    private RadioButton messageRadio;
    private RadioButton informationRadio;
    private RadioButton myRadio;
    private FrameLayout messageLayout;
    /**
     * Page index applied by initViews; refreshHomeTab and setCityTitle act on the home page only
     * while it is 0.
     */
    private int currentIndex = 0;

    /**
     * Tab buttons in pager order (0 home through 4 my), filled by initViews; updateTabColors
     * indexes it by page number, so it must be filled before any page change.
     */
    private RadioButton[] tabButtons = new RadioButton[5];

    private FragmentListPagerAdapter2 pagerAdapter;
    private NoScrollViewPager viewPager;

    private HomeFragment homeFragment;
    private ResFragment resFragment;
    private MessageFragment messageFragment;
    private MyFragment myFragment;
    private InformationFragment informationFragment;

    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press always show it.
     */
    private long lastBackPressTime = 0;

    private TabChangeReceiver tabReceiver;

    private TextView messageText;

    private boolean pendingFlag = false;

    private TextView redPointText;

    private LinearLayout titleBackLayout;
    private ImageView backImage;
    private TextView titleText;
    private TextView rightTitleText;
    private ImageView rightButton1;
    private ImageView rightButton2;

    /**
     * Routes a launch or onNewIntent intent. A notification message extra switches to the message
     * page (2) and opens a P2P or team session by its session id. An AV chat extra reopens
     * AVChatActivity only while a call is active. A notification extra with an account opens a P2P
     * session with that account. Only the first matching extra is acted on, and an intent with
     * none leaves the pager unchanged.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            viewPager.setCurrentItem(2);
            // Session types other than P2P and Team switch to the message page but open nothing.
            switch (((IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")).getSessionType()) {
                case P2P:
                    SessionHelper.startP2PSession(MainActivity.this,
                            ((IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")).getSessionId());
                    break;
                case Team:
                    SessionHelper.startTeamSession(MainActivity.this,
                            ((IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")).getSessionId());
                    break;
            }
        } else if (intent.hasExtra("INTENT_ACTION_AVCHAT")) {
            viewPager.setCurrentItem(2);
            if (AVChatProfile.getInstance().isAVChatting()) {
                Intent localIntent = new Intent();
                localIntent.setClass(this, AVChatActivity.class);
                startActivity(localIntent);
            }
        } else if (intent.hasExtra(AVChatExtras.EXTRA_FROM_NOTIFICATION)) {
            viewPager.setCurrentItem(2);
            String account = intent.getStringExtra(AVChatExtras.EXTRA_ACCOUNT);
            // An empty or missing account stops after the page switch, with no session opened.
            if (TextUtils.isEmpty(account)) {
                return;
            }

            SessionHelper.startP2PSession(MainActivity.this, account);
        }
    }

    /**
     * Handles the four actions registered in onCreate and forwards each one to the matching page
     * or view. Tab and information jumps are skipped while the target fragment field is null.
     */
    private class TabChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.key.tab.change".equals(action)) {
                String type = intent.getStringExtra("type");
                if (resFragment != null) {
                    viewPager.setCurrentItem(1);
                    resFragment.selectTabByKey(type);
                }

            } else if ("action.refresh.home.redpoint".equals(action)) {
                updateRedPoint();
            } else if ("action.key.to.information".equals(action)) {
                // A missing int extra selects InformationFragment page 0.
                int tab = intent.getIntExtra("com.fentavik.int", 0);
                if (null != informationFragment) {
                    viewPager.setCurrentItem(3);
                    informationFragment.setCurrentPage(tab);
                }
            } else if ("action.login.success".equals(action)) {
                if (null != messageFragment) {
                    messageFragment.refreshMessageList();
                }
            }
        }

    }

    /**
     * Sets the top area and title bar for a page. Index 0 hides the top area unless the
     * DisplayUtils device check passes, in which case it shows the main title. Index 1 shows the
     * top area, with the search icon only when that check fails, and leaves the right title text
     * as it was. Indexes 2 and 4 hide the top area and 3 shows it. Every index 0..4 ends by hiding
     * the title bar; any other index returns without changing anything.
     */
    private void updatePageTitle(final int index) {
        switch (index) {
            case 0:
                if (!DisplayUtils.isHuaweiOrHonor()) {
                    setTopVisible(false);
                } else {
                    setTopVisible(true);
                    titleText.setText(getString(R.string.main));
                }
                setRightTitle("");
                setRightButtonIcon(0);
                break;

            case 1:
                setTopVisible(true);
                titleText.setText(getString(R.string.res));
                if (DisplayUtils.isHuaweiOrHonor()) {
                    setRightButtonIcon(0);
                } else {
                    setRightButtonIcon(R.drawable.ic_search);
                }
                break;
            case 2:
                setTopVisible(false);
                titleText.setText(getString(R.string.message));
                setRightTitle("");
                setRightButtonIcon(0);
                break;
            case 3:
                setTopVisible(true);
                titleText.setText(getString(R.string.info_center));
                setRightTitle("");
                setRightButtonIcon(0);
                break;
            case 4:
                setTopVisible(false);
                setRightTitle("");
                setRightButtonIcon(0);
                break;
            default:
                return;
        }
        setTitleBarVisible(false);
    }

    /**
     * Always lets the window draw system bar backgrounds; tran adds or clears the
     * translucent-status flag. On API 21+ the status bar is also painted transparent. Resetting
     * system UI visibility to 0 clears any earlier system UI flags.
     */
    @TargetApi(19)
    private void setStatusBarTransparent(boolean tran) {
        Window window = getWindow();
        // 绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (tran) {
            // 透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        window.getDecorView().setSystemUiVisibility(0);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing instance to the front and delivers the intent
     * to onNewIntent instead of creating a new one. Any extras are copied onto that intent so
     * handleIntent can route them.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    private void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the red dot background while the unread count is above 0 and a transparent background
     * otherwise. Does nothing until initViews has found the view.
     */
    private void updateRedPoint() {
        if (redPointText != null) {
            if (getUnreadCount() > 0) {
                redPointText.setBackgroundResource(R.drawable.red_point);
            } else {
                redPointText.setBackgroundResource(R.color.transparent);
            }

        }
    }

    /**
     * Colours the tab at index with the theme colour and every other tab with the plain word
     * colour; an index outside 0..4 leaves every tab plain.
     */
    private void updateTabColors(int index) {
        for (int i = 0; i < tabButtons.length; i++) {
            if (i == index) {
                tabButtons[i].setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                tabButtons[i].setTextColor(getResources().getColor(R.color.domain_word_color));
            }
        }
    }

    /**
     * Total unread count from the IM SDK's MsgService.
     */
    private int getUnreadCount() {
        return NIMClient.getService(MsgService.class).getTotalUnreadCount();
    }

    /**
     * Finds the shared title bar views and styles them white on the theme colour; the second right
     * button and the title line stay hidden. Tapping the back area re-runs refreshHomeTab, and the
     * first right button opens search.
     */
    private void initTitleBar() {
        titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        backImage = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title_bar_title);
        rightTitleText = (TextView) findViewById(R.id.tv_title_bar_right);
        rightButton1 = (ImageView) findViewById(R.id.iv_title_bar_right_btn1);
        rightButton2 = (ImageView) findViewById(R.id.iv_title_bar_right_btn2);
        rightButton2.setVisibility(View.GONE);

        findViewById(R.id.rl_title_bar).setBackgroundColor(getResources().getColor(R.color.theme_color));
        titleBackLayout.setBackgroundColor(getResources().getColor(R.color.theme_color));

        backImage.setImageResource(R.drawable.arrow_left_white);

        titleText.setTextColor(getResources().getColor(R.color.white));
        rightTitleText.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.v_title_line).setVisibility(View.GONE);

        titleBackLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshHomeTab();
            }
        });

        rightButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
    }

    /**
     * Builds the pager and tabs. It must run before handleIntent and before the receiver is
     * registered, since both use viewPager and the fragment fields. Fragments are added in the
     * order that page indexes 0..4 refer to throughout this class.
     */
    private void initViews() {
        initTitleBar();
        viewPager = (NoScrollViewPager) this.findViewById(R.id.vp_main_viewpager);
        mainRadio = (RadioButton) findViewById(R.id.rb_main);
        mainRadio.setOnClickListener(this);

        resRadio = (RadioButton) findViewById(R.id.rb_res);
        resRadio.setOnClickListener(this);

        messageRadio = (RadioButton) findViewById(R.id.rb_message);
        messageRadio.setOnClickListener(this);

        informationRadio = (RadioButton) findViewById(R.id.rb_information);
        informationRadio.setOnClickListener(this);

        myRadio = (RadioButton) findViewById(R.id.rb_my);
        myRadio.setOnClickListener(this);

        tabButtons[0] = mainRadio;
        tabButtons[1] = resRadio;
        tabButtons[2] = messageRadio;
        tabButtons[3] = informationRadio;
        tabButtons[4] = myRadio;

        messageLayout = (FrameLayout) findViewById(R.id.fl_message);
        messageLayout.setOnClickListener(this);
        messageText = (TextView) findViewById(R.id.tv_message);

        redPointText = (TextView) findViewById(R.id.tv_my_red_point);
        informationFragment = new InformationFragment();
        resFragment = new ResFragment();
        messageFragment = new MessageFragment();
        myFragment = new MyFragment();
        homeFragment = new HomeFragment();
        ArrayList<Fragment> fraList = new ArrayList<Fragment>();
        fraList.add(homeFragment);
        fraList.add(resFragment);
        fraList.add(messageFragment);
        fraList.add(informationFragment);
        fraList.add(myFragment);
        pagerAdapter = new FragmentListPagerAdapter2(this.getSupportFragmentManager());
        pagerAdapter.setFragments(fraList);
        viewPager.setAdapter(pagerAdapter);
        // Swiping is disabled, so pages change only through setCurrentItem calls from clicks,
        // broadcasts or intents.
        viewPager.setNoScroll(true);
        // A limit of 4 with five pages keeps every page alive once it has been created.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {

                updatePageTitle(index);
                updateTabColors(index);

                // The message tab label sits outside tabButtons, so it is coloured here on its
                // own.
                messageText.setTextColor(getResources().getColor(
                        index == 2 ? R.color.theme_color : R.color.domain_word_color));

                // Keeps the radio check state in step with the page, including changes not started
                // by a tab click.
                switch (index) {
                    case 0:
                        mainRadio.setChecked(true);
                        break;
                    case 1:
                        resRadio.setChecked(true);
                        break;
                    case 2:
                        messageRadio.setChecked(true);
                        break;
                    case 3:
                        informationRadio.setChecked(true);
                        break;
                    case 4:
                        myRadio.setChecked(true);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Selecting the page that is already current may not reach onPageSelected, so the title is
        // set explicitly next.
        viewPager.setCurrentItem(currentIndex);
        updatePageTitle(currentIndex);
    }

    /**
     * Posts a signed request with empty params for the user profile. errorCode 1 counts as
     * success; anything else goes to sendNetException. A returned user with a non-empty userId
     * gets the token currently held in UserSession before it is stored, so the stored login info
     * keeps that token. MyFragment is refreshed only if a user id and login info are present
     * afterwards.
     */
    private void loadUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().USER_INFO_URL);
        protocol.setResponseClass(LoadingResponse.class);
        protocol.setParams(params);
        TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int errorCode, KyException ex, Bundle resInfo) {
                if (errorCode == 1) {
                    LoadingResponse response = (LoadingResponse) protocol.getResponse();
                    if (response != null && response.data != null && response.data.user != null) {
                        if (!TextUtils.isEmpty(response.data.user.userId)) {
                            response.data.user.token = UserSession.getToken();
                            UserSession.setLoginInfo(response.data.user);
                        }
                        if (myFragment != null && !TextUtils.isEmpty(UserSession.getUserId()) && UserSession.hasLoginInfo()) {
                            myFragment.refreshUserInfo();
                        }
                    }
                } else {

                    sendNetException(errorCode, ex);
                }
            }
        });
    }

    /**
     * Re-applies the home title and calls showGuessList, but only while currentIndex is 0.
     */
    protected void refreshHomeTab() {
        if (currentIndex == 0 && null != homeFragment) {
            updatePageTitle(currentIndex);
            homeFragment.showGuessList();
        }
    }

    /**
     * Returns early when ClickUtil.isFastClick reports a fast click, so rapid taps don't each
     * start SearchActivity.
     */
    protected void openSearch() {
        if (ClickUtil.isFastClick()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, SearchActivity.class);
        startActivity(intent);
    }

    protected void setTitleBarVisible(boolean visable) {

        titleBackLayout.setVisibility(visable ? View.VISIBLE : View.GONE);

    }

    /**
     * A zero or negative res hides the first right button; updatePageTitle passes 0 to hide it.
     */
    protected void setRightButtonIcon(int res) {
        if (res <= 0) {
            rightButton1.setVisibility(View.GONE);
        } else {
            rightButton1.setVisibility(View.VISIBLE);
            rightButton1.setImageResource(res);
        }
    }

    /**
     * A null or empty title hides the right-hand text.
     */
    protected void setRightTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            rightTitleText.setVisibility(View.GONE);
        } else {
            rightTitleText.setVisibility(View.VISIBLE);
            rightTitleText.setText(title);
        }
    }

    protected void setTopVisible(boolean visable) {
        findViewById(R.id.top).setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    /**
     * CityListener callback: refreshes ResFragment's child fragments and calls hideMyLive on
     * MyFragment, each only when the field is set.
     */
    @Override
    public void refreshHeader() {

        if (resFragment != null) {
            resFragment.refreshChildFragments();
        }

        if (myFragment != null) {
            myFragment.hideMyLive();
        }

    }

    /**
     * cityTitle is not used. On page 0 the home title is rebuilt; otherwise only the title bar is
     * hidden.
     */
    @Override
    public void setCityTitle(String cityTitle) {
        if (currentIndex == 0) {
            updatePageTitle(0);
        } else {
            setTitleBarVisible(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                ArrayList<String> accounts = data.getStringArrayListExtra("RESULT_DATA");

                if (accounts == null || accounts.isEmpty()) {
                    Toast.makeText(this, "请选择至少一个联系人！", Toast.LENGTH_SHORT).show();
                }

                else {
                    TeamCreateHelper.createTeam(this, accounts, false, null);
                }
            } else if (requestCode == 2) {
                ArrayList<String> accounts = data.getStringArrayListExtra("RESULT_DATA");
                TeamCreateHelper.createTeamFromContacts(MainActivity.this, accounts);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_main:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_res:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rb_information:
                viewPager.setCurrentItem(3);
                break;
            case R.id.rb_my:
                viewPager.setCurrentItem(4);
                break;
            case R.id.fl_message:
                if (UserSession.hasLoginInfo()) {
                    viewPager.setCurrentItem(2);
                } else {
                    gotoLogin();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Status bar flags and tint are set before setContentView, and on API 28+ StatusBarUtils
     * applies a translucent status bar afterwards. initViews runs before the receiver is
     * registered and before handleIntent, because both move the pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setStatusBarTransparent(true);
        }

        StatusBarHelper jacker = new StatusBarHelper(this);
        jacker.setStatusBarTintEnabled(true);
        jacker.setStatusBarTintResource(R.color.theme_color);
        StatusBarHelper.setStatusBarDarkMode(this, false);
        StatusBarHelper.setNavigationBarDarkMode(this, false);

        setContentView(R.layout.main_activity);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            StatusBarUtils.setTranslucentStatusBar(this);
        }
        initViews();
        tabReceiver = new TabChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.key.tab.change");
        intentFilter.addAction("action.refresh.home.redpoint");
        intentFilter.addAction("action.key.to.information");
        intentFilter.addAction("action.login.success");
        // Registered with a permission, so only senders holding
        // com.fentavik.permission.RECEIVE_MSG can deliver these actions; onDestroy unregisters it.
        registerReceiver(tabReceiver, intentFilter, "com.fentavik.permission.RECEIVE_MSG", null);
        handleIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(tabReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime > 2000) {
                ToastUtils.showToast(
                        this,
                        getString(R.string.angain_to_exit));
                lastBackPressTime = currentTime;
            } else {
                this.finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        handleIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
        updateRedPoint();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Broadcasts the error code and message under the same permission the receiver uses. It also
     * shows a tip dialog with the message when the code is -99.
     */
    public void sendNetException(int code, KyException e) {
        Intent intent = new Intent("com.velmetia.netexception");
        intent.putExtra("code", code);
        intent.putExtra("message", e.getMessage());
        sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");
        if (code == -99) {
            TipDialogUtils.showTipDialog(this, e.getMessage());
        }
    }
}
