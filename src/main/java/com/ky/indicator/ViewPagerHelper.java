/*
 * Registers a page-change listener that passes each ViewPager callback to the indicator unchanged,
 * then reports the pager's current item once, so the navigator shows that page before any scroll.
 */
package com.ky.indicator;

import android.support.v4.view.ViewPager;

/**
 * 把 ViewPager 的页面事件接到 MagicIndicator 上。
 */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // Each call adds another listener; binding the same pair twice forwards every event twice.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // 绑定时先显示 ViewPager 当前所在的页
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
