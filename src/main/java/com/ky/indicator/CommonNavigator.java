/*
 * Builds a horizontally scrolling tab bar. A HorizontalScrollView holds a FrameLayout in which a
 * full-size indicator layer is stacked over a row of title views. setAdapter rebuilds both from
 * the adapter, and onLayout records each title's bounds and hands them to the indicator. The three
 * page callbacks, fed through MagicIndicator, update the shared currentIndex, scrollPosition,
 * scrollOffset and scrollState. Every path ends in applyScroll, which sets each title's selected
 * fraction, moves the indicator and scrolls the bar toward the active title; that scrolling needs
 * the bounds, so it waits for a layout pass.
 */
package com.ky.indicator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向滚动的标题栏：标题排在 getTitleContainer() 里，指示物画在标题上层，随页面滑动移动。
 */
public class CommonNavigator extends FrameLayout {

    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    /**
     * Holds the adapter's titles in index order, including any that are not Views and so never
     * appear in the row.
     */
    private List<IPagerTitleView> titleViews = new ArrayList<>();
    /**
     * Filled only in onLayout, with one Rect per title row child, relative to the row; the
     * indicator is handed this same list object.
     */
    private List<Rect> titleBounds = new ArrayList<>();

    /** 当前选中页 */
    private int currentIndex;
    /** 最近一次滑动的位置，布局完成后用它重新摆放指示物 */
    private int scrollPosition;
    /**
     * Fraction between 0 and 1 of the way from scrollPosition to the next page, as ViewPager
     * reports it.
     */
    private float scrollOffset;
    /**
     * Starts idle, so an onPageSelected that arrives before any drag, such as the one from
     * ViewPagerHelper.bind, moves straight to that page.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the content to at least the bar's width when the titles together
        // are narrower.
        scrollView.setFillViewport(true);
        addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout content = new FrameLayout(context);
        scrollView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Added after the title row, so it draws on top of the titles and covers the whole content
        // area.
        indicatorContainer = new FrameLayout(context);
        content.addView(indicatorContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        buildViews();
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    /**
     * 按适配器重建全部标题和指示物
     */
    private void buildViews() {
        // Clears every view, list and the indicator first, so a null adapter leaves an empty bar
        // and applyScroll returns at once.
        titleContainer.removeAllViews();
        indicatorContainer.removeAllViews();
        titleViews.clear();
        titleBounds.clear();
        indicator = null;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = adapter.getTitleView(getContext(), i);
            titleViews.add(titleView);
            // A title that is not a View still receives fractions, but it adds no child;
            // titleBounds then has fewer entries than titleViews, and applyScroll skips scrolling
            // the bar.
            if (titleView instanceof View) {
                titleContainer.addView((View) titleView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A selected index left from an earlier adapter is kept if it is still in range; for
        // example, index 5 with a new count of 3 resets to 0.
        if (currentIndex >= count) {
            currentIndex = 0;
        }
        scrollPosition = currentIndex;
        scrollOffset = 0;
        applyScroll(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Bounds are rebuilt on every layout pass, because title widths can change after the
        // adapter is set or text changes.
        super.onLayout(changed, left, top, right, bottom);
        titleBounds.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            titleBounds.add(new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
        }
        if (indicator != null) {
            indicator.onTitleBoundsChanged(titleBounds);
        }
        // Reapplied without animation because the title positions may just have moved.
        applyScroll(false);
    }

    /**
     * positionOffsetPixels is not used; only the page index and fraction drive the bar.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        applyScroll(true);
    }

    public void onPageSelected(int position) {
        currentIndex = position;
        // 非拖动（如 setCurrentItem 无动画）时不一定有滑动回调，直接停在选中页
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            scrollPosition = position;
            scrollOffset = 0;
            applyScroll(true);
        }
    }

    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        // 滑动停下后停在选中页
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Once scrolling stops, the bar snaps to the page last reported as selected, dropping
            // any leftover offset.
            scrollPosition = currentIndex;
            scrollOffset = 0;
            applyScroll(true);
        }
    }

    /**
     * 按当前滑动位置更新各标题的选中程度、指示物位置，并让标题栏滚到正在选中的标题
     */
    private void applyScroll(boolean smooth) {
        int count = titleViews.size();
        if (count == 0) {
            return;
        }
        // Clamps to a valid title; for example, scrollPosition 7 with 4 titles gives 3.
        int position = Math.max(0, Math.min(scrollPosition, count - 1));
        // The last title has no next title, so its offset is forced to 0.
        float offset = position == count - 1 ? 0 : scrollOffset;
        // With position 2 and offset 0.3, title 2 gets 0.7, title 3 gets 0.3 and every other title
        // gets 0.
        for (int i = 0; i < count; i++) {
            float fraction = 0;
            if (i == position) {
                fraction = 1 - offset;
            } else if (i == position + 1) {
                fraction = offset;
            }
            IPagerTitleView titleView = titleViews.get(i);
            if (titleView != null) {
                titleView.onSelectedFraction(fraction);
            }
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, offset);
        }
        // Runs only after a layout pass has recorded bounds for every title and the scroll view
        // has a width.
        if (titleBounds.size() == count && scrollView.getWidth() > 0) {
            Rect current = titleBounds.get(position);
            float center = current.exactCenterX();
            if (offset > 0 && position + 1 < count) {
                // Moves the focus point between the two titles; centers at 100 and 300 with offset
                // 0.25 give 150.
                center += (titleBounds.get(position + 1).exactCenterX() - center) * offset;
            }
            // Puts that point in the middle of the bar; center 150 with width 200 gives 50, and
            // HorizontalScrollView clamps targets outside its scroll range.
            int target = (int) (center - scrollView.getWidth() / 2f);
            // Animates only when the pager is idle; during a drag, each callback jumps the bar so
            // it tracks the finger.
            if (smooth && scrollState == ViewPager.SCROLL_STATE_IDLE) {
                scrollView.smoothScrollTo(target, 0);
            } else {
                scrollView.scrollTo(target, 0);
            }
        }
    }
}
