/*
 * Shows two pages, create and join, in a ViewPager with a text tab above each. Tapping a tab and
 * swiping the pager both go through updateTabColors, so the highlighted tab follows the current
 * page.
 */
package com.fentavik.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.adapter.FragmentListPagerAdapter;
import com.fentavik.fragment.ShareHallCreateFragment;
import com.fentavik.fragment.ShareHallJoinFragment;

import java.util.ArrayList;

public class ShareHallActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private TextView createTab;
    private TextView joinTab;

    private ViewPager viewPager;
    private ShareHallCreateFragment createFragment;
    private ShareHallJoinFragment joinFragment;

    /**
     * Tabs by page index: 0 is create and 1 is join, matching the order in which the fragments are
     * added.
     */
    private TextView[] tabViews = new TextView[2];

    /**
     * Gives the tab at index the theme color and every other tab the secondary text color.
     */
    private void updateTabColors(int index) {
        for (int i = 0; i < tabViews.length; i++) {
            if (i == index) {
                tabViews[i].setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                tabViews[i].setTextColor(getResources().getColor(R.color.attached_word_color));
            }
        }
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.createTab = (TextView) findViewById(R.id.tv_create_action);
        this.createTab.setOnClickListener(this);
        this.joinTab = (TextView) findViewById(R.id.tv_join_action);
        this.joinTab.setOnClickListener(this);

        tabViews[0] = createTab;
        tabViews[1] = joinTab;
        updateTabColors(0);

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        createFragment = new ShareHallCreateFragment();
        joinFragment = new ShareHallJoinFragment();

        fragments.add(createFragment);
        fragments.add(joinFragment);

        FragmentListPagerAdapter listPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(),
                fragments);
        viewPager.setAdapter(listPagerAdapter);
        viewPager.setCurrentItem(0);
        // With two pages, a limit of 2 keeps both pages alive.
        viewPager.setOffscreenPageLimit(2);

        // Keeps the tab colors in step when the user swipes instead of tapping.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                updateTabColors(i);
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the two tabs leave index at -1 and are ignored.
        int index = -1;
        switch (v.getId()) {
            case R.id.tv_create_action:
                index = 0;
                break;
            case R.id.tv_join_action:
                index = 1;
                break;
        }

        if (index == -1) {
            return;
        }
        updateTabColors(index);
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setTitleBar is given the content layout, so initViews and its view lookups come after
        // it.
        setTitleBar("共享展厅", R.layout.share_hall_activity, false, 0);
        initViews();
    }
}
