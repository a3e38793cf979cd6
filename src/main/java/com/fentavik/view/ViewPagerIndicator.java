/*
 * Draws a row of outlined page dots and a red filled dot that slides between them as a pager
 * scrolls. setSize sets the dot count, and setOffset turns a page index and a scroll fraction into
 * the red dot's horizontal shift and redraws.
 */
package com.fentavik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fentavik.utils.DisplayUtils;

public class ViewPagerIndicator extends View {
    private static final float RADIUS = 10f;
    /**
     * Static, so the constructor's value, half the screen width minus 30, is shared by every
     * instance.
     */
    private static float CIRCLE_X = 130f;
    private static final float CIRCLE_Y = 30f;
    private float offSet;
    private int size = 0;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        CIRCLE_X = DisplayUtils.getScreenWidth(context) / 2 - CIRCLE_Y;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setTextSize(CIRCLE_Y);
        paint.setColor(Color.BLACK);
        paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setTextSize(CIRCLE_Y);
        paint2.setColor(Color.RED);
    }

    public int getSize() {
        return size;
    }

    private Paint paint;
    private Paint paint2;

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < getSize(); i++) {
            canvas.drawCircle(CIRCLE_X + i * 3 * RADIUS, CIRCLE_Y, RADIUS, paint);
        }
        canvas.drawCircle(CIRCLE_X + offSet, CIRCLE_Y, RADIUS, paint2);
    }

    public void setOffset(int position, float positionOffset) {
        // Dots sit 3*RADIUS = 30px apart, so position 5 with 4 dots and a fraction of 0.5 gives
        // 1*30+15 = 45. The size must be set above zero first, because a zero size makes the
        // modulo throw ArithmeticException.
        offSet = (position % getSize()) * 3 * RADIUS + positionOffset * 3 * RADIUS;
        invalidate();
    }
    public void setSize(int size) {
        this.size = size;
    }
}
