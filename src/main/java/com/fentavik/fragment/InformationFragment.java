/*
 * Tabbed news screen: a MagicIndicator title strip linked to a ViewPager of four NewsListFragment
 * pages. The titles come from R.array.message_centre_type, and the pages are created with the
 * types "notice", "service", "tec" and "policy". Tab i switches to page i, so the title array
 * order must match the page order. initData builds the indicator before the pager. loadData does
 * nothing, because each page loads its own content.
 */
package com.fentavik.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.ky.indicator.CommonNavigator;
import com.ky.indicator.CommonNavigatorAdapter;
import com.ky.indicator.IPagerIndicator;
import com.ky.indicator.IPagerTitleView;
import com.ky.indicator.LinePagerIndicator;
import com.ky.indicator.MagicIndicator;
import com.ky.indicator.ScaleTransitionPagerTitleView;
import com.ky.indicator.ViewPagerHelper;
import com.fentavik.R;
import com.fentavik.adapter.FragmentListPagerAdapter;
import com.fentavik.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InformationFragment extends LazyBaseFragment {

    private MagicIndicator magicIndicator;

    private ViewPager viewPager;

    /**
     * dataSource
     */
    private List<String> titles;

    /**
     * The four-slot array is replaced by the string resource in initIndicator.
     */
    private String[] titleArray = new String[4];

    /**
     * Nothing in this class changes it, so the pager always opens on the first page.
     */
    private int currentIndex = 0;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.information_centre_activity, null, false);
    }

    @Override
    protected void initData() {
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator_information_centre);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_information_centre);

        initIndicator();
        initPager();
    }

    @Override
    protected void loadData() {

    }

    private void initIndicator() {
        titleArray = getResources().getStringArray(R.array.message_centre_type);
        titles = Arrays.asList(titleArray);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 before titles is set, so no tabs are drawn.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                // The line is given zero height, so only the title color and scale show the
                // selected tab.
                indicator.setLineHeight(DisplayUtils.dpToPx(context, 0));
                indicator.setColors(getResources().getColor(R.color.content_text_gray));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setTextSize(16);
                titleView.setNormalColor(getResources().getColor(R.color.content_text_gray));
                titleView.setSelectedColor(getResources().getColor(R.color.theme_color));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // A middle-only divider adds the gap between titles but not at either end.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable(){
            @Override
            public int getIntrinsicWidth() {
                // Spacing between titles: an 8dp gap.
                return DisplayUtils.dpToPx(getActivity(), 8);
            }
        });

        // Keeps the indicator and the pager in step in both directions: swipes move the indicator,
        // and title taps move the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initPager() {
        // The order in which pages are added must match the title order.
        ArrayList<Fragment> fragmentLists = new ArrayList<>();
        Bundle bundle0 = new Bundle();
        bundle0.putString("type", "notice");
        Fragment noticeFragment = new NewsListFragment();
        noticeFragment.setArguments(bundle0);
        fragmentLists.add(noticeFragment);

        Bundle bundle1 = new Bundle();
        bundle1.putString("type", "service");
        Fragment serviceFragment = new NewsListFragment();
        serviceFragment.setArguments(bundle1);
        fragmentLists.add(serviceFragment);

        Bundle bundle2 = new Bundle();
        bundle2.putString("type", "tec");
        Fragment tecFragment = new NewsListFragment();
        tecFragment.setArguments(bundle2);
        fragmentLists.add(tecFragment);

        Bundle bundle3 = new Bundle();
        bundle3.putString("type", "policy");
        Fragment policyFragment = new NewsListFragment();
        policyFragment.setArguments(bundle3);
        fragmentLists.add(policyFragment);

        FragmentListPagerAdapter myAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragmentLists);
        viewPager.setAdapter(myAdapter);
        viewPager.setCurrentItem(currentIndex);
        // With four pages, a limit of 3 keeps every page alive whichever one is shown.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * viewPager is assigned in initData, so calling this earlier throws NullPointerException.
     */
    public void setCurrentPage(int position) {
        viewPager.setCurrentItem(position);
    }
}
