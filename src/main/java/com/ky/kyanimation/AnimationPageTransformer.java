/*
 * Scales and fades pages as they move away from the center, shifting them sideways so that
 * neighbouring pages still touch.
 */
package com.ky.kyanimation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 引导页切换动画：离开的页面淡出并略微缩小，进入的页面淡入放大到原大小
 */
public class AnimationPageTransformer implements ViewPager.PageTransformer {

    /** 页面完全离开时的最小缩放 **/
    private static final float MIN_SCALE = 0.85f;
    /** 页面完全离开时的最小透明度 **/
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // 屏幕外的页面
            page.setAlpha(0f);
            return;
        }
        // Position 0.1 gives scale 0.9; from 0.15 onward the scale holds at the floor of 0.85.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
        // 缩放后页面两侧留出空隙，平移补上使相邻页面仍然相接
        float horizontalMargin = page.getWidth() * (1 - scale) / 2;
        if (position < 0) {
            // Pages left of center shift right, and pages right of center shift left, closing the
            // gap that scaling leaves.
            page.setTranslationX(horizontalMargin);
        } else {
            page.setTranslationX(-horizontalMargin);
        }
        // Maps scale 0.85..1 onto alpha 0.5..1; scale 0.9 gives about 0.67.
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
