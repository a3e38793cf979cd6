/*
 * Supplies a ViewPager with fragments taken by position from the list passed in.
 */
package com.fentavik.adapter;

import android.support.v4.app.Fragment;

import java.util.List;

public class FragmentTabsAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private android.support.v4.app.FragmentManager manager;
    private List<Fragment> fragments;

    public FragmentTabsAdapter(android.support.v4.app.FragmentManager fm, List<Fragment> fs) {
        super(fm);
        manager = fm;
        fragments = fs;
    }

    @Override
    public int getCount() {
        // The count is fixed at 3, so the list must hold at least three fragments or getItem
        // fails.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
