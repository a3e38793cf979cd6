/*
 * Serves fragments from an internal list to a state-saving pager, whose page count is the list
 * size.
 */
package com.fentavik.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed fragment list; getItem() returns the fragment for a page index.
 */
public class FragmentListPagerAdapter2 extends android.support.v4.app.FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public FragmentListPagerAdapter2(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        // Replaces the held fragments with a copy of the given list's entries; a null list leaves
        // the pager with no pages.
        this.fragments.clear();
        if (fragments != null) {
            this.fragments.addAll(fragments);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
