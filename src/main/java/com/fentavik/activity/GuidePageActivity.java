/*
 * Runs a three-page welcome pager with a skip button and a page indicator, then leaves either by
 * finishing back to the caller or by launching MainActivity. The choice depends on the "from"
 * extra read in onCreate: a non-empty value means finish, otherwise startMainActivity. The skip
 * button, a tap on the last page and an overscroll past the last page all apply that same choice.
 * onCreate must set up the window flags before setContentView and initViews. initViews reads the
 * pager's private edge effects by reflection so the page-change listener can detect the
 * overscroll.
 */
package com.fentavik.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EdgeEffect;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ky.kyanimation.AnimationPageTransformer;
import com.ky.syntask.utils.AppPrefs;
import com.velmetia.middleplugin.activity.StatusBarHelper;
import com.velmetia.middleplugin.utils.DimenUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.fentavik.R;
import com.fentavik.adapter.FragmentTabsAdapter;
import com.fentavik.fragment.GuidePageFragment;
import com.fentavik.view.ViewPagerIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页
 */
public class GuidePageActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private FragmentTabsAdapter pagerAdapter;
    private TextView skipView;
    private EdgeEffect leftEdgeEffect, rightEdgeEffect;
    private String fromSource = "";
    private ViewPagerIndicator pageIndicator;

    /**
     * 进入主界面
     */
    private void startMainActivity() {
        // Both flags are written before leaving; finish() then drops this activity so Back from
        // MainActivity does not return to the guide.
        AppPrefs.setHasOpened(true);
        AppPrefs.setPermission(true);
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * 初始化其他组件
     */
    private void initViews() {
        skipView = (TextView) findViewById(R.id.tv_guide_page_skip);
        skipView.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) skipView.getLayoutParams();
        // Content is laid out fullscreen under the status bar, so a top margin of exactly the
        // status-bar height keeps the skip button below it.
        layoutParams.setMargins(0, DimenUtils.getStatusBarHeight(), 0, 0);
        skipView.setLayoutParams(layoutParams);
        this.viewPager = (ViewPager) this.findViewById(R.id.guide_page_view);
        pageIndicator = (ViewPagerIndicator) findViewById(R.id.vpi_guide_page);
        // The size of 3 matches the three fragments added below; onPageScrolled feeds positions 0
        // to 2 into this indicator.
        pageIndicator.setSize(3);
        pageIndicator.setVisibility(View.VISIBLE);
        viewPager.setPageTransformer(true, new AnimationPageTransformer());
        List<Fragment> fragments = new ArrayList<Fragment>();
        GuidePageFragment guidePageFragment1 = new GuidePageFragment();
        guidePageFragment1.imageResId = R.drawable.bg_guide_page2;
        fragments.add(guidePageFragment1);
        GuidePageFragment guidePageFragment2 = new GuidePageFragment();
        guidePageFragment2.imageResId = R.drawable.bg_guide_page3;
        fragments.add(guidePageFragment2);
        GuidePageFragment guidePageFragment3 = new GuidePageFragment();
        // Only the third page gets a click listener, so tapping the last page exits the same way
        // the skip button does.
        guidePageFragment3.setOnPageClickListener(new GuidePageFragment.OnPageClickListener() {
            @Override
            public void onClick() {
                if (!TextUtils.isEmpty(fromSource)) {
                    finish();
                } else {
                    startMainActivity();
                }
            }
        });
        guidePageFragment3.imageResId = R.drawable.bg_guide_page4;
        fragments.add(guidePageFragment3);
        try {
            // getDeclaredField looks only at the runtime class of the pager. If it does not
            // declare these fields, the catch block shows the message and rightEdgeEffect stays
            // null, which turns off the overscroll exit.
            Field leftField = viewPager.getClass().getDeclaredField("mLeftEdge");
            Field rightField = viewPager.getClass().getDeclaredField("mRightEdge");
            if (leftField != null && rightField != null) {
                leftField.setAccessible(true);
                rightField.setAccessible(true);

                leftEdgeEffect = (EdgeEffect) leftField.get(viewPager);
                rightEdgeEffect = (EdgeEffect) rightField.get(viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this, e.getMessage());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(e.getMessage());
            builder.create().show();
        }

        pagerAdapter = new FragmentTabsAdapter(getSupportFragmentManager(), fragments);
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator gets the fractional position: halfway from page 0 to page 1
                // arrives as position 0, offset 0.5.
                pageIndicator.setOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Position 2 is the last page, which exits on tap, so the skip button is hidden
                // only there.
                if (position == 2) {
                    skipView.setVisibility(View.GONE);
                } else {
                    skipView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // The right edge effect only glows when the user drags past the last page. Any
                // scroll-state change while that glow is still running is treated as a request to
                // leave.
                if (rightEdgeEffect != null && !rightEdgeEffect.isFinished()) {
                    if (!TextUtils.isEmpty(fromSource)) {
                        finish();
                    } else {
                        startMainActivity();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_guide_page_skip:
                if (!TextUtils.isEmpty(fromSource)) {
                    finish();
                } else {
                    startMainActivity();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras fromSource stays "". A missing "from" key gives null, which
        // TextUtils.isEmpty also treats as empty, so MainActivity is opened.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromSource = bundle.getString("from");
        }
        setStatusBarEnabled(false);
        Window window = getWindow();
        // Android P and above keep drawing the system bar backgrounds with a transparent colour.
        // Lollipop up to O use the translucent-status flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // setContentView has not run yet, so the content frame may still have no child; the
            // null check covers that.
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            new StatusBarHelper(this);
            StatusBarHelper.setStatusBarTransparent(this, true);
            StatusBarHelper.setStatusBarDarkMode(this, true);
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewGroup.LayoutParams lp = mChildView.getLayoutParams();
                // A child whose height equals the status-bar height is removed. Whatever is left
                // at index 0 is then told not to fit system windows.
                if (lp != null && lp.height == DimenUtils.getStatusBarHeight()) {
                    mContentView.removeView(mChildView);
                }
            }
            if (mContentView.getChildAt(0) != null) {
                mChildView = mContentView.getChildAt(0);
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }
        }
        // The layout is inflated only after the window flags are set, and initViews must follow
        // because it looks up views from this layout.
        this.setContentView(R.layout.guide_page_activity);
        this.initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
