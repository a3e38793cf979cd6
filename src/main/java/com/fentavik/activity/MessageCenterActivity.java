/*
 * Shows a tabbed message centre: a MagicIndicator bound to a ViewPager. Titles come from the
 * message_centre_type string array, and the pages are four fragments, a NotificationFragment
 * followed by three InformationCentreFragment pages. onCreate reads the starting page from the
 * intent before initViews, because initFragments applies it. The search button in the title bar
 * opens SearchActivity.
 */
package com.fentavik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.ky.indicator.CommonNavigator;
import com.ky.indicator.CommonNavigatorAdapter;
import com.ky.indicator.IPagerIndicator;
import com.ky.indicator.IPagerTitleView;
import com.ky.indicator.LinePagerIndicator;
import com.ky.indicator.MagicIndicator;
import com.ky.indicator.MagicIndicatorHelper;
import com.ky.indicator.ScaleTransitionPagerTitleView;
import com.fentavik.R;
import com.fentavik.adapter.FragmentListPagerAdapter;
import com.fentavik.fragment.InformationCentreFragment;
import com.fentavik.fragment.NotificationFragment;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.view.ContentView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageCenterActivity extends SideTransitionBaseActivity {

    /**
     * Replaced by the resource array in initNavigator, so its initial length of 3 is never used.
     */
    private String[] titleArray = new String[3];

    private MagicIndicator magicIndicator;
    private ViewPager contentPager;

    private List<String> titleList;

    private int initialPage = 0;

    /**
     * Builds the scaling title views and the line indicator. The tab count comes from titleList,
     * so the string array's order and length must match the fragment list built in initFragments.
     */
    private void initNavigator() {
        titleArray = getResources().getStringArray(R.array.message_centre_type);

        titleList = Arrays.asList(titleArray);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView =
                        new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titleList.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.content_text_gray));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.theme_color));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each title's listener jumps to its own page;
                        // initViews has already assigned contentPager when this runs.
                        contentPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                // A 0 dp line height leaves the indicator line with no height.
                indicator.setLineHeight(DisplayUtils.dpToPx(context, 0));
                indicator.setColors(getResources().getColor(R.color.content_text_gray));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // The divider is an empty ColorDrawable whose intrinsic width is 10 dp, which puts a 10 dp
        // gap between neighbouring titles.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DisplayUtils.dpToPx(MessageCenterActivity.this, 10);
            }
        });
        // Links indicator and pager so that page changes move the selected title and title clicks
        // move the pager.
        MagicIndicatorHelper.bind(magicIndicator, contentPager);
    }

    /**
     * Page order is the notification page, then types 0, 2 and 1 in that order, so the type
     * argument does not follow the page index: page 2 gets type 2 and page 3 gets type 1.
     */
    private void initFragments() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        NotificationFragment notificationFragment = new NotificationFragment();
        fragmentList.add(notificationFragment);

        Bundle bundle_0 = new Bundle();
        bundle_0.putInt("type", 0);
        InformationCentreFragment informationCentreFragment_0 = new InformationCentreFragment();
        informationCentreFragment_0.setArguments(bundle_0);
        fragmentList.add(informationCentreFragment_0);

        Bundle bundle_1 = new Bundle();
        bundle_1.putInt("type", 2);
        InformationCentreFragment informationCentreFragment_1 = new InformationCentreFragment();
        informationCentreFragment_1.setArguments(bundle_1);
        fragmentList.add(informationCentreFragment_1);

        Bundle bundle_2 = new Bundle();
        bundle_2.putInt("type", 1);
        InformationCentreFragment informationCentreFragment_2 = new InformationCentreFragment();
        informationCentreFragment_2.setArguments(bundle_2);
        fragmentList.add(informationCentreFragment_2);

        FragmentListPagerAdapter fragmentPagerAdapter =
                new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList);
        contentPager.setAdapter(fragmentPagerAdapter);
        contentPager.setCurrentItem(initialPage);
        // A limit of 3 with four pages keeps every page alive once it has been created.
        contentPager.setOffscreenPageLimit(3);
    }

    private void initViews() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator_information_centre);
        contentPager = (ViewPager) findViewById(R.id.vp_information_centre);
        initNavigator();
        initFragments();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentView contentView = new ContentView.ContentViewBuilder()
                .hasBackBtn(true)
                .setTitle("信息中心")
                .setlayout(R.layout.information_centre_activity)
                .setFirstDrawableId(R.drawable.ic_search).build();
        // Read before initViews so that initFragments opens the requested page; a missing extra
        // means page 0.
        initialPage = getIntent().getIntExtra("com.fentavik.int", 0);
        applyContentView(contentView);
        initViews();
    }

    @Override
    protected void onRightButton1Click() {
        super.onRightButton1Click();
        Intent intent = new Intent();
        intent.setClass(this, SearchActivity.class);
        startActivity(intent);
    }
}
