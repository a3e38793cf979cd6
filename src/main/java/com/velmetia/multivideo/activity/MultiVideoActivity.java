/*
 * Shows two fragments in a pager under a two-tab bar plus a create button, and restyles the tabs
 * and the title bar's right button whenever the page changes. tabType (1 or 2) and selectedTab (0
 * or 1) differ by one and are both set by selectTab, and the pager's page index matches
 * selectedTab. onCreate reads the starting tab from the intent, builds the pages, wires the
 * clicks, starts a request whose reply fills the first fragment, and registers a receiver that
 * refreshes the second. The second page and the create button need a logged-in session; otherwise
 * the login screen opens, and a successful return refreshes the second fragment.
 */
package com.velmetia.multivideo.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentavik.activity.SideTransitionBaseActivity;
import com.velmetia.multivideo.R;
import com.fentavik.adapter.FragmentListPagerAdapter;
import com.velmetia.multivideo.fragment.MultiVideoListFragment;
import com.velmetia.multivideo.fragment.MyMultiVideoFragment;
import com.velmetia.multivideo.task.data.DockCenterListResponse;
import com.fentavik.view.NoScrollViewPager;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiVideoActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    /**
     * Order matters: index 0 is listFragment and index 1 is myVideoFragment, which matches the
     * page indices that selectTab and setCurrentItem use.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TextView suggestionTab;
    private TextView mineTab;
    private NoScrollViewPager viewPager;
    /**
     * 1 means the first page and 2 the second; after selectTab it always equals selectedTab + 1,
     * and onRightButton1Click reads it to decide whether to search.
     */
    private int tabType = 1;
    /**
     * onCreate replaces this with the "from" extra, which is null when the intent lacks it.
     */
    private String fromSource = "";
    /**
     * Page index last styled by selectTab; refreshIfSelected compares each tab tap against it.
     */
    private int selectedTab = 0;
    private MultiVideoListFragment listFragment;
    private MyMultiVideoFragment myVideoFragment;
    private RefreshReceiver refreshReceiver;

    /**
     * Restyles both tabs for page index 0 or 1: the chosen tab gets the theme background, white
     * text and its selected icon, and the other gets a white background and the plain icon. Any
     * other index only writes selectedTab. setBounds to the minimum size is needed because
     * setCompoundDrawables draws nothing for a drawable whose bounds are empty.
     */
    private void selectTab(int index) {
        if (index == 0) {
            tabType = 1;
            setTitleText(getResources().getString(R.string.multi_video_title));
            setRightButton1Image(R.drawable.ic_search);
            findViewById(R.id.rl_suggestion).setBackgroundColor(
                    ContextCompat.getColor(MultiVideoActivity.this, R.color.theme_color));
            findViewById(R.id.rl_multi_video_mine).setBackgroundColor(
                    ContextCompat.getColor(MultiVideoActivity.this, R.color.white));

            Drawable suggestion = ContextCompat.getDrawable(MultiVideoActivity.this,
                    R.drawable.ic_suggestion_select);
            suggestion.setBounds(0, 0, suggestion.getMinimumWidth(), suggestion.getMinimumHeight());
            suggestionTab.setCompoundDrawables(suggestion, null, null, null);
            suggestionTab.setTextColor(ContextCompat.getColor(MultiVideoActivity.this,
                    R.color.white));

            Drawable mine = ContextCompat.getDrawable(MultiVideoActivity.this,
                    R.drawable.ic_multi_video_mine);
            mine.setBounds(0, 0, mine.getMinimumWidth(), mine.getMinimumHeight());
            mineTab.setCompoundDrawables(mine, null, null, null);
            mineTab.setTextColor(ContextCompat.getColor(MultiVideoActivity.this,
                    R.color.attached_word_color_multi_video));

        } else if (index == 1) {
            tabType = 2;
            setTitleText(getResources().getString(R.string.my_video_contact));
            // Resource 0 hides the search button. onRightButton1Click also ignores clicks while
            // tabType is 2.
            setRightButton1Image(0);
            findViewById(R.id.rl_multi_video_mine).setBackgroundColor(
                    ContextCompat.getColor(MultiVideoActivity.this, R.color.theme_color));
            findViewById(R.id.rl_suggestion).setBackgroundColor(
                    ContextCompat.getColor(MultiVideoActivity.this, R.color.white));

            Drawable mine = ContextCompat.getDrawable(MultiVideoActivity.this,
                    R.drawable.ic_multi_video_mine_select);
            mine.setBounds(0, 0, mine.getMinimumWidth(), mine.getMinimumHeight());
            mineTab.setCompoundDrawables(mine, null, null, null);
            mineTab.setTextColor(ContextCompat.getColor(MultiVideoActivity.this,
                    R.color.white));

            Drawable suggestion = ContextCompat.getDrawable(MultiVideoActivity.this,
                    R.drawable.ic_suggestion);
            suggestion.setBounds(0, 0, suggestion.getMinimumWidth(), suggestion.getMinimumHeight());
            suggestionTab.setCompoundDrawables(suggestion, null, null, null);
            suggestionTab.setTextColor(ContextCompat.getColor(MultiVideoActivity.this,
                    R.color.attached_word_color_multi_video));
        }

        selectedTab = index;
    }

    private void bindClickListeners() {
        findViewById(R.id.rl_suggestion).setOnClickListener(this);
        findViewById(R.id.rl_create_multi_video).setOnClickListener(this);
        findViewById(R.id.rl_multi_video_mine).setOnClickListener(this);
    }

    private void initViews() {
        suggestionTab = (TextView) findViewById(R.id.tv_suggestion);
        mineTab = (TextView) findViewById(R.id.tv_multi_video_mine);
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_viewpager);
        listFragment = new MultiVideoListFragment();
        myVideoFragment = new MyMultiVideoFragment();
        fragments.add(listFragment);
        fragments.add(myVideoFragment);

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(),
                fragments);
        viewPager.setAdapter(adapter);
        viewPager.setNoScroll(false);
        // The page is set before the change listener is added, so the starting page skips the
        // login check; selectTab is called directly to style the tab bar instead.
        viewPager.setCurrentItem(tabType - 1);
        selectTab(tabType - 1);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Moving to page 1 without a session sends the pager back to page 0 and opens
                // login; selectTab(1) is not run, so the tab bar never shows page 1 as chosen.
                if (i == 1 && !UserSession.isLoggedIn()) {
                    viewPager.setCurrentItem(0);
                    gotoLogin();
                } else {
                    selectTab(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Arguments are passed only when the activity starts on the second tab: "type" 1 and the
        // source string, which may be null.
        if (myVideoFragment != null && tabType == 2) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putString("from", fromSource);
            myVideoFragment.setArguments(bundle);
        }
    }

    /**
     * 当前选中已经是某个标签，且为请求刷新的标签
     *
     * @param index
     */
    private boolean refreshIfSelected(int index) {
        // Tapping the tab already shown, for example with selectedTab 1 and index 1, refreshes
        // listFragment and returns true, so onClick stops before selectTab; a different index
        // returns false and changes nothing.
        if (index == selectedTab) {
            if (listFragment != null) {
                listFragment.refreshList();
            }
            return true;
        }
        return false;
    }

    /**
     * Opens the mobile-binding screen by class name within this package, with "type" 3; any
     * failure to start, such as no matching activity, is only printed, so the click then does
     * nothing.
     */
    private void gotoBindMobile() {
        try {
            Intent intent = new Intent();
            intent.putExtra("type", 3);
            intent.setComponent(new ComponentName(getPackageName(),
                    "com.fentavik.activity.login.BindMobileActivity"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoCreateVideo() {
        Intent intent = new Intent();
        intent.setClass(this, CreateMultiVideoActivity.class);
        startActivity(intent);
    }

    /**
     * Request code 1 ties the login result to the check in onActivityResult.
     */
    private void gotoLogin() {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                    getPackageName(),
                    "com.fentavik.activity.login.LoginActivity"));
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoSearch() {
        Intent intent = new Intent();
        intent.setClass(this, MultiVideoSearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK, so only a completed login with request code 1 refreshes the
        // second fragment's list; a cancelled login changes nothing.
        if (1 == requestCode && -1 == resultCode) {
            if (myVideoFragment != null) {
                myVideoFragment.refreshPrimaryList();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // index is reached only for the two tab views; the create button and any other view return
        // early.
        int index;
        if (view.getId() == R.id.rl_suggestion) {
            viewPager.setCurrentItem(0);
            if (refreshIfSelected(0)) {
                return;
            }
            index = 0;
        } else if (view.getId() == R.id.rl_create_multi_video) {
            // TextUtils.isEmpty also covers a null mobile. A logged-in user without a number is
            // sent to bind one before creating, and a user with no session goes to login.
            if (UserSession.isLoggedIn()) {
                if (TextUtils.isEmpty(UserSession.getMobile())) {
                    gotoBindMobile();
                } else {
                    gotoCreateVideo();
                }
            } else {
                gotoLogin();
            }
            return;
        } else if (view.getId() == R.id.rl_multi_video_mine) {
            // Without a session the pager is not moved and the login screen opens instead.
            if (!UserSession.isLoggedIn()) {
                gotoLogin();
                return;
            }
            index = 1;
            viewPager.setCurrentItem(index);
            if (refreshIfSelected(1)) {
                return;
            }
        } else {
            return;
        }

        selectTab(index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extra "com.fentavik.int" picks the starting tab (1 or 2) and defaults to 1. The title bar
        // is built to match, because selectTab only runs later in initViews.
        tabType = getIntent().getIntExtra("com.fentavik.int", 1);
        fromSource = getIntent().getStringExtra("from");
        // The tab 2 title bar has no right drawable; tab 1 shows the search icon that
        // onRightButton1Click acts on.
        if (tabType == 2) {
            setContentViewWithTitleBar(R.string.my_video_contact, R.layout.multi_video_layout, false, 0);
        } else {
            setContentViewWithTitleDrawable(getResources().getString(R.string.multi_video_title),
                    R.layout.multi_video_layout, getResources().getDrawable(R.drawable.ic_search),
                    false, 0);
        }

        // initViews must run before loadDockCenterList, because the request callback writes into
        // listFragment, which initViews creates.
        initViews();
        bindClickListeners();
        loadDockCenterList();

        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.key.refresh.video.list");
        // Only broadcasters holding this permission reach the receiver; the matching unregister is
        // in onDestroy.
        registerReceiver(refreshReceiver, intentFilter, "com.fentavik.permission.RECEIVE_MSG",
                null);
    }

    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action reloads the second fragment's main list; other
            // actions are ignored.
            if ("action.key.refresh.video.list".equals(intent.getAction())) {
                if (myVideoFragment != null) {
                    myVideoFragment.refreshPrimaryList();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without this call the receiver stays registered
        // after the activity ends.
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the new intent passed in here.
        setIntent(intent);
        // A missing extra falls back to 1, so a reused activity whose new intent has no extra
        // moves to the first page.
        tabType = getIntent().getIntExtra("com.fentavik.int",
                1);
        viewPager.setCurrentItem(tabType - 1);
        // The fragment already exists on this path, so it is told to show its create tab instead
        // of getting arguments as in initViews.
        if (myVideoFragment != null && tabType == 2) {
            myVideoFragment.showCreateTab();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause and resume calls are made in pairs, matching onResume below.
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onRightButton1Click() {
        super.onRightButton1Click();
        if (tabType == 1) {
            gotoSearch();
        }
    }

    private void loadDockCenterList() {
        // The map stays empty, so the request carries no parameters; the reply type is
        // DockCenterListResponse, which the callback reads back from protocol.getResponse().
        HashMap<String, String> params = new HashMap<>();
        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().dockCenterListUrl);
        protocol.setParams(params);
        protocol.setResponseClass(DockCenterListResponse.class);

        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException e, Bundle bundle) {
                // The progress bar is closed first, so it goes away on both success and failure.
                closeProgressBar();

                // Status 1 means success, and any other status goes to sendNetException with its
                // exception. A null response or null data leaves the list fragment unchanged.
                if (status == 1) {
                    DockCenterListResponse resp = (DockCenterListResponse) protocol.getResponse();
                    if (resp != null && resp.data != null) {
                        listFragment.setCreators(resp.data.dockCenterList);
                        listFragment.setVideoTypes(resp.data.videoTypeList);
                    }
                } else {
                    sendNetException(status, e);
                }
            }
        });

        // The same thread drives the progress bar and is registered with the base activity.
        startProgressBarThread(thread);
        registerThread(thread);
    }
}
