/*
 * Builds a three-page screen of the user's actions. A tab strip sits above a ViewPager, and each
 * page is a MyActionFragment with its own action type. initViews finds both views, then
 * initIndicator builds the tabs and binds the strip to the pager, then initFragments fills the
 * pager. The tab labels come from a string array resource, while the pages are built in code. Tab
 * i selects page i, so the order of the resource array must match the fragment order.
 */
package com.fentavik.activity.action;

import android.content.Context;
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
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.adapter.FragmentListPagerAdapter;
import com.fentavik.fragment.MyActionFragment;
import com.fentavik.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyActionKindListActivity extends SideTransitionBaseActivity {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * This three-slot array is replaced by the resource array in initIndicator before it is read.
     */
    private String[] titleArray = new String[3];
    /**
     * A fixed-size list view over titleArray made by Arrays.asList. It gives the tab count and
     * each tab's text.
     */
    private List<String> titles;

    private void initIndicator() {
        titleArray = getResources().getStringArray(R.array.indicator_action_type);
        titles = Arrays.asList(titleArray);

        final CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Before initIndicator assigns titles, this reports zero tabs instead of failing
                // on null.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline's leading edge speeds up and its trailing edge slows down by a
                // factor of 1.2 as it slides. This makes it stretch while moving between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                indicator.setLineHeight(DisplayUtils.dpToPx(context, 1.0f));
                indicator.setColors(getResources().getColor(R.color.theme_color));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titles.get(position));
                titleView.setTextSize(16);
                titleView.setNormalColor(getResources().getColor(R.color.content_text_gray));
                titleView.setSelectedColor(getResources().getColor(R.color.theme_color));
                // position is captured per tab, so tapping the second tab calls setCurrentItem(1).
                // viewPager is assigned in initViews before initIndicator runs, so it is set by
                // the time a tab can be tapped.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });

                return titleView;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // SHOW_DIVIDER_MIDDLE puts the divider only between tabs, not before the first or after
        // the last.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The drawable's only role is to report an intrinsic width of 20dp, and that width becomes
        // the gap between neighbouring titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DisplayUtils.dpToPx(MyActionKindListActivity.this, 20.0f);
            }
        });
        // Links the strip to the pager so that swiping moves the underline and the selected title.
        MagicIndicatorHelper.bind(magicIndicator, viewPager);
    }

    private void initFragments() {
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        MyActionFragment fragment1 = new MyActionFragment();
        Bundle bundle1 = new Bundle();
        // Pages carry action types 3, 4 and 5 in order. MyActionFragment reads the value from its
        // "actionType" argument.
        bundle1.putInt("actionType", 3);
        fragment1.setArguments(bundle1);
        fragmentList.add(fragment1);

        MyActionFragment fragment2 = new MyActionFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("actionType", 4);
        fragment2.setArguments(bundle2);
        fragmentList.add(fragment2);

        MyActionFragment fragment3 = new MyActionFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("actionType", 5);
        fragment3.setArguments(bundle3);
        fragmentList.add(fragment3);
        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // With three pages, a limit of 2 keeps all of them alive whichever page is current, so
        // switching tabs does not rebuild a page.
        viewPager.setOffscreenPageLimit(2);
    }

    private void initViews() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator_my_action);
        viewPager = (ViewPager) findViewById(R.id.vp_my_action);

        // initIndicator's tap handlers use viewPager, so both views must be found before the
        // indicator and the pages are built.
        initIndicator();
        initFragments();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleBar(R.string.my_action, R.layout.my_action_kind_list_activity, false, 0);
        initViews();
    }
}
