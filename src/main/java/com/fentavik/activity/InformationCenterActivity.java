/*
 * Shows a news centre with three pages, each an InformationCentreFragment given type 0, 1 or 2
 * through its arguments. A scrollable title strip built from a string array sits above them.
 * Tapping a title switches the pager, and MagicIndicatorHelper.bind keeps the strip in step with
 * swipes. onCreate reads the starting page from the intent before initViews, because initViewPager
 * uses it. The right-button callback opens SearchActivity.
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
import com.fentavik.utils.DisplayUtils;
import com.fentavik.view.ContentView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 资讯中心界面
 */
public class InformationCenterActivity extends SideTransitionBaseActivity {
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * This three-slot array is replaced in initIndicator by the resource array, whatever its
     * length.
     */
    private String[] titleArray = new String[3];
    private List<String> titleList;
    private int initialIndex = 0;

    private void initIndicator() {
        titleArray = getResources().getStringArray(R.array.information_centre_type);
        titleList = Arrays.asList(titleArray);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The title count comes from the resource array, not from the number of fragments.
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView pagerTitleView = new ScaleTransitionPagerTitleView(context);
                // index is final and captured per title, so each title's click selects its own
                // page.
                pagerTitleView.setText(titleList.get(index));
                pagerTitleView.setTextSize(16);
                pagerTitleView.setNormalColor(getResources().getColor(R.color.content_text_gray));
                pagerTitleView.setSelectedColor(getResources().getColor(R.color.theme_color));
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                indicator.setLineHeight(DisplayUtils.dpToPx(context, 0));
                indicator.setColors(getResources().getColor(R.color.content_text_gray));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        LinearLayout titleContainer = navigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable built with no colour draws transparent. Overriding its intrinsic width
        // gives a 20 dp gap, and SHOW_DIVIDER_MIDDLE places it only between titles, not at the
        // ends.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DisplayUtils.dpToPx(InformationCenterActivity.this, 20.0f);
            }
        });
        // Binding happens after the navigator is attached, so the strip follows the pager's scroll
        // and selection.
        MagicIndicatorHelper.bind(magicIndicator, viewPager);
    }

    private void initViewPager() {
        ArrayList<Fragment> list = new ArrayList<>();

        // Each fragment gets a fresh Bundle because setArguments keeps the reference. Reusing one
        // Bundle would leave all three pages with the last type written.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        Fragment fragment = new InformationCentreFragment();
        fragment.setArguments(bundle);
        list.add(fragment);
        bundle = new Bundle();
        bundle.putInt("type", 1);
        fragment = new InformationCentreFragment();
        fragment.setArguments(bundle);
        list.add(fragment);
        bundle = new Bundle();
        bundle.putInt("type", 2);
        fragment = new InformationCentreFragment();
        fragment.setArguments(bundle);
        list.add(fragment);

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // initialIndex comes from the "com.fentavik.int" extra and defaults to 0. Values outside 0
        // to 2 are clamped by ViewPager.
        viewPager.setCurrentItem(initialIndex);
        // With three pages, a limit of 2 keeps every fragment alive from any selected page, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * The two views must be found before initIndicator and initViewPager, which both use
     * viewPager.
     */
    private void initViews() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator_information_centre);
        viewPager = (ViewPager) findViewById(R.id.vp_information_centre);
        initIndicator();
        initViewPager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentView contentView = new ContentView.ContentViewBuilder()
                .hasBackBtn(true)
                .setTitleId(R.string.information_centre)
                .setlayout(R.layout.information_centre_activity)
                .setFirstDrawableId(R.drawable.ic_search)
                .build();
        // This is read before initViews because initViewPager selects initialIndex right after
        // setting the adapter.
        initialIndex = getIntent().getIntExtra("com.fentavik.int", 0);
        applyContentView(contentView);
        initViews();
    }

    @Override
    protected void onRightButton1Click() {
        super.onRightButton1Click();
        Intent i = new Intent();
        i.setClass(this, SearchActivity.class);
        this.startActivity(i);
    }

}
