/*
 * Draws a row of numbered circles joined by lines, with a title under each. setTitle sets the
 * number of steps, setState chooses how many are highlighted, and onDraw lays the steps out in
 * equal-width cells across the padded width.
 */
package com.fentavik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.fentavik.R;

/**
 * 步骤进度图：一排带序号的圆点，圆点之间以横线相连，下方是各步骤的标题。
 * 当前步骤及之前的步骤用主题色，之后的步骤用灰色。步骤从1开始计。
 */
public class StateDiagramView extends View {

    /**
     * Empty until setTitle is called, so only the background is drawn.
     */
    private String[] titles = new String[0];
    /** 当前步骤，从1开始 **/
    private int state = 1;

    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect textBounds = new Rect();

    private int activeColor;
    private int inactiveColor;
    private float radius;
    private float lineWidth;
    private float titleMargin;
    private float verticalPadding;

    public StateDiagramView(Context context) {
        super(context);
        init(context);
    }

    public StateDiagramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StateDiagramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        activeColor = ContextCompat.getColor(context, R.color.theme_color);
        inactiveColor = ContextCompat.getColor(context, R.color.content_text_gray);
        // Sizes are in dp, and text sizes in sp so they follow the user's font scale.
        radius = 11 * density;
        lineWidth = 2 * density;
        titleMargin = 6 * density;
        verticalPadding = 10 * density;

        circlePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(lineWidth);
        numberPaint.setColor(0xFFFFFFFF);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTextSize(12 * scaledDensity);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(13 * scaledDensity);
    }

    /**
     * 设置各步骤的标题，标题个数即步骤数
     */
    public void setTitle(String[] titles) {
        // The array is stored as given, not copied, so later edits to it appear at the next draw.
        this.titles = titles == null ? new String[0] : titles;
        requestLayout();
        invalidate();
    }

    /**
     * 设置当前步骤（从1开始）
     */
    public void setState(int step) {
        // There is no range check: 0 or less greys every step, and a value past the step count
        // highlights them all. Only a redraw is needed, because the size does not depend on state.
        this.state = step;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = titlePaint.getFontMetrics();
        // Height is the paddings, verticalPadding above and below, the circle diameter, the title
        // gap and one line of title text, plus 0.5 to round. At density 2 that is 40 + 44 + 12 =
        // 96 px before the text and paddings.
        int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + verticalPadding * 2
                + radius * 2 + titleMargin + (fm.descent - fm.ascent) + 0.5f);
        // Width is taken from the spec as given, and the steps stretch across it.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = titles.length;
        if (count == 0) {
            return;
        }
        float left = getPaddingLeft();
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // 每个步骤占等宽的一格，圆点在格子中央
        float cellWidth = contentWidth / count;
        float centerY = getPaddingTop() + verticalPadding + radius;

        for (int i = 0; i < count - 1; i++) {
            // Line i runs from the right edge of circle i to the left edge of circle i + 1, so it
            // never overlaps the circles.
            float startX = left + cellWidth * (i + 0.5f) + radius;
            float endX = left + cellWidth * (i + 1.5f) - radius;
            // Line i leads into step i + 2, so it is colored once that step is reached. With state
            // 2 of 3 steps, the first line is colored and the second is grey.
            linePaint.setColor(i + 2 <= state ? activeColor : inactiveColor);
            canvas.drawLine(startX, centerY, endX, centerY, linePaint);
        }

        Paint.FontMetrics titleMetrics = titlePaint.getFontMetrics();
        // ascent is negative, so subtracting it puts the top of the title text titleMargin below
        // the circle.
        float titleBaseline = centerY + radius + titleMargin - titleMetrics.ascent;
        for (int i = 0; i < count; i++) {
            int step = i + 1;
            int color = step <= state ? activeColor : inactiveColor;
            float centerX = left + cellWidth * (i + 0.5f);

            circlePaint.setColor(color);
            canvas.drawCircle(centerX, centerY, radius, circlePaint);

            String number = String.valueOf(step);
            numberPaint.getTextBounds(number, 0, number.length(), textBounds);
            // Adding half the height of the digit's bounds roughly centers the number vertically
            // in the circle.
            canvas.drawText(number, centerX, centerY + textBounds.height() / 2f, numberPaint);

            titlePaint.setColor(color);
            canvas.drawText(titles[i] == null ? "" : titles[i], centerX, titleBaseline, titlePaint);
        }
    }
}
