/*
 * A centered single-line text title whose color and scale follow the selected fraction pushed by
 * the navigator.
 */
package com.ky.indicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 文字标题：选中时为 selectedColor 且原大小，未选中时为 normalColor 并缩小，滑动途中渐变。
 */
public class ScaleTransitionPagerTitleView extends TextView implements IPagerTitleView {

    /** 未选中时的缩放比例 */
    private static final float MIN_SCALE = 0.85f;

    private int normalColor;
    private int selectedColor;
    private float fraction;
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        // 10dp of horizontal padding in pixels, rounded; density 1.5 gives 15.5, which truncates
        // to 15.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        setPadding(padding, 0, padding, 0);
        // Both colors start as the current text color, so nothing changes visibly until a color is
        // set.
        normalColor = getCurrentTextColor();
        selectedColor = normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        // Reapplies the last fraction so the new color shows at once, without waiting for a
        // scroll.
        onSelectedFraction(fraction);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        onSelectedFraction(fraction);
    }

    @Override
    public void onSelectedFraction(float fraction) {
        this.fraction = fraction;
        setTextColor((Integer) argbEvaluator.evaluate(fraction, normalColor, selectedColor));
        // Scale runs linearly from 0.85 to 1; fraction 0.5 gives 0.925.
        float scale = MIN_SCALE + (1 - MIN_SCALE) * fraction;
        setScaleX(scale);
        setScaleY(scale);
    }
}
