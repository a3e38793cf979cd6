/*
 * Fragment that holds three pages under a tab indicator: two own-media lists built with types 1
 * and 2, then the collected-media list. The "type" argument chooses the starting page, except when
 * "from" is "myFragment", which always starts on page 0. A login-success broadcast, registered in
 * initView and unregistered in onDestroy, refreshes the first list. Callers can also refresh that
 * list, or jump to the second page, through the public methods. initData must run before
 * showCreateTab, because it builds the pager and its fragments.
 */
package com.velmetia.multivideo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.fentavik.fragment.LazyBaseFragment;
import com.velmetia.multivideo.R;
import com.fentavik.adapter.FragmentListPagerAdapter;
import com.fentavik.utils.DisplayUtils;
import com.ky.indicator.CommonNavigator;
import com.ky.indicator.CommonNavigatorAdapter;
import com.ky.indicator.IPagerIndicator;
import com.ky.indicator.IPagerTitleView;
import com.ky.indicator.LinePagerIndicator;
import com.ky.indicator.MagicIndicator;
import com.ky.indicator.ScaleTransitionPagerTitleView;
import com.ky.indicator.ViewPagerHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的多媒体
 */

public class MyMultiVideoFragment extends LazyBaseFragment {

    /**
     * This array is replaced by the string-array resource in setupIndicator.
     */
    private String[] titleArray = new String[3];
    private List<String> titles;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    /**
     * Taken from the "type" argument; without arguments it stays 0.
     */
    private int initialTab = 0;
    /**
     * getString can return null when "from" is missing; the literal-first equals in setupPager
     * handles that.
     */
    private String fromPage = "";
    private LoginSuccessReceiver receiver;
    private MyCreateMultiVideoFragment primaryCreateFragment;
    private MyCreateMultiVideoFragment secondaryCreateFragment;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.my_multi_video_layout, null, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            initialTab = bundle.getInt("type");
            fromPage = bundle.getString("from");
        }
        receiver = new LoginSuccessReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.login.success");
        getActivity().registerReceiver(receiver, filter, "com.fentavik.permission.RECEIVE_MSG", null);
    }

    @Override
    protected void initData() {
        indicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator_my_multi_video);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_my_multi_video);
        setupIndicator();
        setupPager();
    }

    @Override
    protected void loadData() {

    }


    /**
     * Tab titles come from a string array, and the navigator's count follows it; each title moves
     * the pager to its own index. The indicator line is 1dp high, and transparent 20dp dividers
     * separate the titles.
     */
    private void setupIndicator() {
        titleArray = getResources().getStringArray(R.array.my_video_title);
        titles = Arrays.asList(titleArray);

        CommonNavigator navigator = new CommonNavigator(getActivity());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 when titles are null.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                indicator.setLineHeight(DisplayUtils.dpToPx(context, 1));
                indicator.setColors(getResources().getColor(R.color.theme_color));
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
                        // index is final per title, so each click selects the page at that title's
                        // position.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        indicator.setNavigator(navigator);
        LinearLayout titleContainer = navigator.getTitleContainer();
        // SHOW_DIVIDER_MIDDLE places dividers only between titles; a ColorDrawable with no color
        // is transparent, so the divider acts as spacing.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                // The divider width is 20dp converted to pixels; at 3x density this is 60px.
                return DisplayUtils.dpToPx(getActivity(), 20);
            }
        });
        // Binding after setNavigator keeps the indicator and pager in step in both directions.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * Page order is fixed: index 0 is the type 1 list, 1 is the type 2 list, and 2 is the
     * collection. For example, a "type" of 2 opens the collection, unless "from" is "myFragment".
     */
    private void setupPager() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        primaryCreateFragment = new MyCreateMultiVideoFragment();
        Bundle b1 = new Bundle();
        b1.putInt("type", 1);
        primaryCreateFragment.setArguments(b1);
        fragments.add(primaryCreateFragment);
        secondaryCreateFragment = new MyCreateMultiVideoFragment();
        Bundle b2 = new Bundle();
        b2.putInt("type", 2);
        secondaryCreateFragment.setArguments(b2);
        fragments.add(secondaryCreateFragment);
        fragments.add(new MyCollectMultiVideoFragment());
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        if ("myFragment".equals(fromPage)) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(initialTab);
        }
        // A limit of 2 on each side keeps all three pages attached.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Delegates to refreshIfReady, so it can be called before the child has built its views.
     */
    public void refreshPrimaryList() {
        if (primaryCreateFragment != null) {
            primaryCreateFragment.refreshIfReady();
        }
    }

    /**
     * Moves to page 1 and refreshes the second list through refreshList, which requires that
     * child's initData to have run.
     */
    public void showCreateTab() {
        viewPager.setCurrentItem(1);
        secondaryCreateFragment.refreshList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    private class LoginSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first own-media list is refreshed on login.
            if ("action.login.success".equals(intent.getAction())) {
                if (primaryCreateFragment != null) {
                    primaryCreateFragment.refreshIfReady();
                }
            }
        }

    }

}
