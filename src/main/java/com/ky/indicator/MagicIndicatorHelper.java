/*
 * Calls ViewPagerHelper.bind, so it registers the same listener and syncs the current page.
 */
package com.ky.indicator;

import android.support.v4.view.ViewPager;

/**
 * 与 ViewPagerHelper.bind 相同的绑定。
 */
public class MagicIndicatorHelper {

    public static void bind(MagicIndicator magicIndicator, ViewPager viewPager) {
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
