/*
 * Draws a filled bar along the bottom edge of the view, stretching from a title's left edge to its
 * right edge. The navigator pushes title bounds and scroll position; each call stores the value
 * and invalidates. onDraw then places the bar between the current and next title, moving its two
 * ends with separate interpolators and blending per-page colors.
 */
package com.ky.indicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标题下方的横线：左端按 startInterpolator、右端按 endInterpolator 从当前标题移向下一个标题，
 * 线宽与标题等宽。
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private float lineHeight;
    private List<Integer> colors;
    private List<Rect> titleBounds = new ArrayList<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF lineRect = new RectF();
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        // The default height is 3dp in pixels; for example, density 2 gives 6px.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setStartInterpolator(Interpolator interpolator) {
        // A null interpolator falls back to linear, so onDraw always has one to call.
        this.startInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        this.endInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setColors(Integer... colors) {
        // Colors are listed per page and reused cyclically when there are fewer colors than
        // titles.
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onTitleBoundsChanged(List<Rect> titleBounds) {
        // Keeps the caller's list object, so the navigator's in-place refill is seen on the next
        // draw.
        this.titleBounds = titleBounds;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titleBounds == null || titleBounds.isEmpty() || lineHeight <= 0) {
            return;
        }
        // Clamps both indices; on the last title, next equals current, so the bar stays still.
        int current = Math.min(position, titleBounds.size() - 1);
        int next = Math.min(current + 1, titleBounds.size() - 1);
        Rect from = titleBounds.get(current);
        Rect to = titleBounds.get(next);

        // With linear interpolation, from.left 0, to.left 200 and offset 0.5 give 100; different
        // start and end interpolators stretch or shrink the bar during the move.
        float left = from.left + (to.left - from.left) * startInterpolator.getInterpolation(offset);
        float right = from.right + (to.right - from.right) * endInterpolator.getInterpolation(offset);
        // Occupies the bottom lineHeight pixels of this view's full height.
        lineRect.set(left, getHeight() - lineHeight, right, getHeight());

        if (colors != null && !colors.isEmpty()) {
            // With 3 colors, page 4 uses the color at index 1; without colors, the paint keeps its
            // default color.
            int fromColor = colors.get(current % colors.size());
            int toColor = colors.get(next % colors.size());
            paint.setColor((Integer) argbEvaluator.evaluate(offset, fromColor, toColor));
        }
        canvas.drawRect(lineRect, paint);
    }
}
