package com.ky.indicator;

import android.graphics.Rect;

import java.util.List;

/**
 * 跟随页面滑动、在标题下方移动的指示物。
 */
public interface IPagerIndicator {

    /**
     * 标题布局完成后提供每个标题在标题栏中的位置（与标题顺序一致）
     */
    void onTitleBoundsChanged(List<Rect> titleBounds);

    /**
     * 页面滑动：position 为左侧页，offset 为向右一页滑出的比例（0~1）
     */
    void onPageScrolled(int position, float offset);
}
