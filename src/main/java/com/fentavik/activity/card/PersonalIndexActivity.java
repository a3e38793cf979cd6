/*
 * Shows another user's profile page: avatar, display name and company from the intent extras, a
 * button that opens a P2P chat, and a collapsing header above tabbed pages. onCreate closes the
 * screen unless a user id is present, then sets up a translucent status bar before setContentView.
 * After that, initViews builds the toolbar, the tab indicator and the pager, and initData fills in
 * the header. Tabs and pager are tied together by MagicIndicatorHelper.bind and the tab click
 * handlers. The same userId is passed to both page fragments through their arguments.
 */
package com.fentavik.activity.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.indicator.CommonNavigator;
import com.ky.indicator.CommonNavigatorAdapter;
import com.ky.indicator.IPagerIndicator;
import com.ky.indicator.IPagerTitleView;
import com.ky.indicator.LinePagerIndicator;
import com.ky.indicator.MagicIndicator;
import com.ky.indicator.MagicIndicatorHelper;
import com.ky.indicator.ScaleTransitionPagerTitleView;
import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.utils.NetworkUtil;
import com.velmetia.middleplugin.activity.StatusBarHelper;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.adapter.FragmentListPagerAdapter;
import com.fentavik.fragment.PersonalDemandFragment;
import com.fentavik.fragment.PersonalTecFragment;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.view.NoScrollViewPager;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 个人主页
 */
public class PersonalIndexActivity extends SideTransitionBaseActivity {

    /**
     * ToolBar
     */
    private Toolbar toolbar;
    /**
     * 个人头像
     */
    private CircleImageView facePhotoView;
    /**
     * 个人显示名称
     */
    private TextView showNameView;
    /**
     * 个人所属单位
     */
    private TextView companyNameView;
    /**
     * 沟通交流按钮
     */
    private TextView talkButton;
    /**
     * 折叠显示工具
     */
    private AppBarLayout appBarLayout;
    /**
     * 顶部导航tab
     */
    private MagicIndicator magicIndicator;
    /**
     * 内容展示ViewPager
     */
    private NoScrollViewPager viewPager;
    /**
     * tab标题
     */
    private String[] tabArray = new String[3];
    /**
     * tab标题列表
     */
    private List<String> tabTitles;
    /**
     * 个人需求Fragment
     */
    private PersonalDemandFragment demandFragment;
    /**
     * 个人成果Fragment
     */
    private PersonalTecFragment techFragment;
    /**
     * 要展示的个人主页userId
     */
    private String userId = "";
    /**
     * 要展示的个人主页个人显示名称
     */
    private String showName = "";
    /**
     * 要展示的个人主页个人所属单位
     */
    private String compName = "";
    /**
     * 要展示的个人主页个人头像
     */
    private String facePhoto = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarEnabled(false);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("userId");
            showName = bundle.getString("showName");
            compName = bundle.getString("compName");
            facePhoto = bundle.getString("facePhoto");
            // Both the chat button and the fragments need the user id, so the screen closes
            // without one.
            if (TextUtils.isEmpty(userId)) {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }
        Window window = getWindow();
        // The translucent status bar lets the collapsing header draw under it; the app bar padding
        // set in initViews moves its content back below the bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //5.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The light-status-bar flag asks for dark status bar icons over the light header.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            ViewGroup contentView = (ViewGroup) this.findViewById(Window.ID_ANDROID_CONTENT);
            // This runs before setContentView, so the content container holds only views added
            // before this point, and its first child may be missing.
            View v = contentView.getChildAt(0);
            if (v != null) {
                ViewCompat.setFitsSystemWindows(v, false);
            }
        } else {
            StatusBarHelper helper = new StatusBarHelper(this);
            helper.setStatusBarMode(this, false);
            //移除状态栏高度的占位View
            ViewGroup contentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View v = contentView.getChildAt(0);
            // A first child whose height equals the status bar height is taken to be a status-bar
            // placeholder and is removed. Any child left after that is told not to fit system
            // windows.
            if (v != null && v.getLayoutParams() != null
                    && v.getLayoutParams().height == com.velmetia.middleplugin.utils.DimenUtils.getStatusBarHeight()) {
                contentView.removeView(v);
            }
            if (contentView.getChildAt(0) != null) {
                v = contentView.getChildAt(0);
                ViewCompat.setFitsSystemWindows(v, false);
            }
        }
        setContentView(R.layout.personal_index_activity_layout);
        initViews();
        initData();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        facePhotoView = (CircleImageView) findViewById(R.id.iv_facephoto);
        showNameView = (TextView) findViewById(R.id.tv_showname);
        companyNameView = (TextView) findViewById(R.id.tv_company_name);
        talkButton = (TextView) findViewById(R.id.tv_talk);
        talkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 防止快速点击
                 */
                if (ClickUtil.isFastClick()) {
                    return;
                }
                //先判断是否有网络
                boolean netFlag = NetworkUtil.isNetworkAvailable(PersonalIndexActivity.this);
                if (!netFlag) {
                    ToastUtils.showToast(PersonalIndexActivity.this, getString(R.string.exception_net_error));
                    return;
                }
                NimUIKit.startP2PSession(PersonalIndexActivity.this, userId);
            }
        });
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator_personal);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        viewPager.setNoScroll(true);
        initIndicator();
        initViewPager();

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                // Despite their names, these hold the total collapse range and the current
                // collapse distance (the offset is zero or negative).
                float toolbarAlpha = appBarLayout.getTotalScrollRange();
                float toolbarAlpha2 = -verticalOffset;
                // Until the bar is fully collapsed it stays transparent. Once the distance reaches
                // the range it turns white with the title. A range of 0 always takes the else
                // branch, so the division never divides by zero.
                if (toolbarAlpha2 < toolbarAlpha) {
                    toolbar.setBackgroundColor(Color.parseColor("#00ffffff"));
                    // Collapse progress is scaled to 0 to 255. With a range of 400, an offset of
                    // -200 gives 127, which is at most 145, so there is no title and the white
                    // arrow shows. An offset of -240 gives 153, which shows the title and the dark
                    // arrow.
                    int alp = (int) (toolbarAlpha2 / toolbarAlpha * 255);
                    if (alp <= 145) {
                        toolbar.setTitle("");
                        toolbar.setNavigationIcon(R.drawable.arrow_left_white);
                        // Returning here keeps the white arrow; every other path falls through to
                        // the dark arrow below.
                        return;
                    } else {
                        toolbar.setTitle(showName + "的主页");
                    }
                } else {
                    toolbar.setTitle(showName + "的主页");
                    toolbar.setBackgroundColor(getResources().getColor(R.color.white));
                }
                toolbar.setNavigationIcon(R.drawable.arrow_left);
            }
        });
        // The top padding equals the status bar height, so header content starts below the
        // translucent status bar.
        appBarLayout.setPadding(0, com.velmetia.middleplugin.utils.DimenUtils.getStatusBarHeight(), 0, 0);
    }

    /**
     * 初始化顶部导航tab
     */
    private void initIndicator() {
        // This resource array replaces the three-slot array the field started with. The tab count
        // comes from this array, not from the pager's fragment list.
        tabArray = getResources().getStringArray(R.array.personal_index_tab);
        tabTitles = Arrays.asList(tabArray);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabTitles.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.content_text_gray));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.theme_color));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab changes pages directly, since swiping is turned off on
                        // this pager.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                indicator.setLineHeight(DisplayUtils.dpToPx(context, 1.0f));
                indicator.setColors(getResources().getColor(R.color.theme_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The divider has no colour set and only reports a 30 dp width, so it works as a gap
        // between tabs; SHOW_DIVIDER_MIDDLE puts it only between titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DisplayUtils.dpToPx(PersonalIndexActivity.this, 30.0f);
            }
        });
        // Binding makes the indicator follow page changes, so it stays in sync with tab clicks.
        MagicIndicatorHelper.bind(magicIndicator, viewPager);
    }

    /**
     * 初始化内容显示的ViewPager
     */
    private void initViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        //传递userId到Fragment中
        Bundle bundle = new Bundle();
        // One Bundle object is given to both fragments as their arguments.
        bundle.putString("userId", userId);
        techFragment = new PersonalTecFragment();
        techFragment.setArguments(bundle);
        demandFragment = new PersonalDemandFragment();
        demandFragment.setArguments(bundle);
        // Page order puts results first and demands second.
        fragments.add(techFragment);
        fragments.add(demandFragment);
        FragmentListPagerAdapter mResultAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mResultAdapter);
        viewPager.setCurrentItem(0);
        // With two pages and a limit of 1, the page next to the current one is kept alive.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * 初始化个人信息
     */
    private void initData() {
        // Each header field is set only when its extra is non-empty, otherwise the layout's
        // default stays.
        if (!TextUtils.isEmpty(facePhoto)) {
            ImageLoader.getInstance().loadFaceImage(facePhoto, facePhotoView);
        }
        if (!TextUtils.isEmpty(showName)) {
            showNameView.setText(showName);
        }
        if (!TextUtils.isEmpty(compName)) {
            companyNameView.setText(compName);
        }
    }

}
