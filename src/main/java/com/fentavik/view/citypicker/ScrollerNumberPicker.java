/*
 * A wheel picker whose only position state is scrollOffset; the selected index is always derived
 * from it by rounding. Touch drags change the offset directly. Flings and snaps run on an
 * OverScroller that computeScroll reads on each frame, with scrollMode moving from FLING to SETTLE
 * to NONE. lastSelected stops repeated selecting callbacks for the same index. endSelect fires
 * when a settle finishes or when the wheel is already aligned.
 */
package com.fentavik.view.citypicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * 滚轮选择器：竖直排列的一列文字，上下拖动或快速滑动选择，松手后停在最近的一项，
 * 居中的一项为选中项。
 * 用户滑动停下后回调 OnSelectListener.endSelect；滑动中选中项变化时回调 selecting。
 * setData / setDefault 由代码设置，不回调监听。
 */
public class ScrollerNumberPicker extends View {

    /** 同时可见的行数（奇数，中间一行为选中行） **/
    private static final int VISIBLE_ITEMS = 5;

    /**
     * computeScroll reads scrollMode. FLING is the inertia after a fast release and ends by
     * starting a SETTLE. SETTLE is the short snap to an item and ends with endSelect. NONE means
     * the scroller is ignored.
     */
    private static final int SCROLL_NONE = 0;
    private static final int SCROLL_FLING = 1;
    private static final int SCROLL_SETTLE = 2;

    private ArrayList<String> data = new ArrayList<String>();
    private OnSelectListener onSelectListener;

    /** 内容滚动的距离（像素），第 i 项居中时为 i * itemHeight **/
    private int scrollOffset;
    private int itemHeight;
    /**
     * The index last reported or set; -1 before any data. notifySelecting fires only when the
     * current index differs from it.
     */
    private int lastSelected = -1;

    private Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OverScroller scroller;
    private int scrollMode = SCROLL_NONE;
    private VelocityTracker velocityTracker;
    private float lastY;
    private float downY;
    private boolean dragging;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    public ScrollerNumberPicker(Context context) {
        super(context);
        init(context);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Row height is 40 dp rounded to whole pixels, so a settled offset is an exact multiple of
        // it.
        itemHeight = (int) (40 * density + 0.5f);

        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setTextSize(14 * scaledDensity);
        normalPaint.setColor(0xFF999999);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(16 * scaledDensity);
        selectedPaint.setColor(0xFF333333);
        linePaint.setColor(0xFFE0E0E0);
        // The line is at least 1 px wide even on low-density screens.
        linePaint.setStrokeWidth(Math.max(1, density));

        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * 设置数据，null 按空列表处理。选中项保持原下标（超出时为最后一项）
     */
    public void setData(ArrayList<String> list) {
        // Stops any fling first, so an old scroll cannot move the wheel over the new list.
        stopScrolling();
        // The caller's list is copied, so later changes to it are not seen here.
        data = new ArrayList<String>();
        if (list != null) {
            data.addAll(list);
        }
        // Clamping before getSelected keeps the old index where possible. Example: the old offset
        // was 7 rows and the new list has 3 items, so the offset clamps to 2 rows and item 2 stays
        // selected.
        scrollOffset = clampOffset(scrollOffset);
        int selected = getSelected();
        // Snaps to an exact row, dropping any partial drag. An empty list resets the offset to 0.
        scrollOffset = selected < 0 ? 0 : selected * itemHeight;
        // lastSelected is updated here, so the next move does not report this programmatic change
        // as selecting.
        lastSelected = selected;
        invalidate();
    }

    /**
     * 选中第 index 项（超出范围时不变）
     */
    public void setDefault(int index) {
        // Out-of-range indexes are ignored, which also covers an empty list.
        if (index < 0 || index >= data.size()) {
            return;
        }
        stopScrolling();
        scrollOffset = index * itemHeight;
        lastSelected = index;
        invalidate();
    }

    /**
     * @return 选中项的文字，列表为空时为 ""
     */
    public String getSelectedText() {
        int selected = getSelected();
        if (selected < 0) {
            return "";
        }
        String text = data.get(selected);
        return text == null ? "" : text;
    }

    /**
     * @return 选中项的下标，列表为空时为 -1
     */
    public int getSelected() {
        if (data.isEmpty()) {
            return -1;
        }
        // Example: row height 80 and offset 130 gives 1.625, which rounds to 2. The clamp below
        // covers offsets past either end.
        int index = Math.round((float) scrollOffset / itemHeight);
        return Math.max(0, Math.min(index, data.size() - 1));
    }

    public int getListSize() {
        return data.size();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private int maxOffset() {
        // Math.max keeps an empty list from giving a negative limit of -itemHeight.
        return Math.max(0, (data.size() - 1) * itemHeight);
    }

    private int clampOffset(int offset) {
        return Math.max(0, Math.min(offset, maxOffset()));
    }

    private void stopScrolling() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        scrollMode = SCROLL_NONE;
    }

    /**
     * 从当前位置平滑滚到最近的一项（或指定项），停下后回调 endSelect
     */
    private void settleTo(int index) {
        // Clamping sends a tap beyond either end to the first or last item.
        int target = clampOffset(index * itemHeight);
        // Already aligned: report endSelect at once instead of running an empty animation.
        if (target == scrollOffset) {
            scrollMode = SCROLL_NONE;
            notifyEndSelect();
            return;
        }
        scrollMode = SCROLL_SETTLE;
        // A 200 ms scroll from the current offset to the target; only the y axis is used.
        scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, 200);
        postInvalidateOnAnimation();
    }

    private void notifySelecting() {
        int selected = getSelected();
        if (selected != lastSelected) {
            lastSelected = selected;
            if (onSelectListener != null && selected >= 0) {
                onSelectListener.selecting(selected, getSelectedText());
            }
        }
    }

    /**
     * Reports even when the index is unchanged, so every finished gesture ends with one endSelect.
     */
    private void notifyEndSelect() {
        lastSelected = getSelected();
        if (onSelectListener != null && lastSelected >= 0) {
            onSelectListener.endSelect(lastSelected, getSelectedText());
        }
    }

    @Override
    public void computeScroll() {
        // Skipping while NONE stops a finished or force-stopped scroller from overwriting offsets
        // set by setData or setDefault.
        if (scrollMode == SCROLL_NONE) {
            return;
        }
        // Still animating: copy its position, report any index change and ask for another frame.
        if (scroller.computeScrollOffset()) {
            scrollOffset = clampOffset(scroller.getCurrY());
            notifySelecting();
            postInvalidateOnAnimation();
            return;
        }
        scrollOffset = clampOffset(scroller.getCurrY());
        // A fling can stop between rows, so it hands over to a settle. A finished settle ends the
        // gesture.
        if (scrollMode == SCROLL_FLING) {
            // 惯性滚动结束后对齐到最近的一项
            settleTo(getSelected());
        } else {
            scrollMode = SCROLL_NONE;
            notifyEndSelect();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data, touches are still consumed but do nothing.
        if (data.isEmpty()) {
            return true;
        }
        // Created at the first event of a gesture and recycled on UP or CANCEL.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch catches a moving wheel where it is.
                stopScrolling();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downY = event.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Movement within touchSlop is not a drag, so a slightly shaky tap still counts as
                // a tap.
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // The finger moving up (y decreasing) raises the offset, which brings later
                    // items to the center.
                    scrollOffset = clampOffset(scrollOffset + (int) (lastY - y));
                    lastY = y;
                    notifySelecting();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity is in pixels per second and capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scrollMode = SCROLL_FLING;
                        // Velocity is negated because moving the finger up gives a negative
                        // velocity but must raise the offset. The fling is limited to
                        // 0..maxOffset.
                        scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, 0, maxOffset());
                        postInvalidateOnAnimation();
                    } else {
                        // Too slow to fling: snap to the nearest row.
                        settleTo(getSelected());
                    }
                } else {
                    // 点击：滚到被点的那一项
                    float distance = event.getY() - getHeight() / 2f;
                    // Example: row height 80, view height 400, offset 0. A tap at y = 300 is 100
                    // px below center, and 100 / 80 rounds to 1, so item 1 is centered.
                    settleTo(Math.round((scrollOffset + distance) / itemHeight));
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still snaps to the nearest row and reports endSelect.
                settleTo(getSelected());
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for VISIBLE_ITEMS rows plus padding when the layout allows.
        int desiredHeight = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;

        // 选中行上下的分隔线
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

        if (data.isEmpty()) {
            return;
        }
        int selected = getSelected();
        // Only rows that can overlap the view are drawn, plus one extra on each side. Example:
        // height 400, row 80, offset 160 gives rows 0 to 5.
        int first = Math.max(0, (scrollOffset - getHeight() / 2) / itemHeight - 1);
        int last = Math.min(data.size() - 1, (scrollOffset + getHeight() / 2) / itemHeight + 1);
        for (int i = first; i <= last; i++) {
            // Row i is centered when scrollOffset equals i * itemHeight.
            float itemCenterY = centerY + i * itemHeight - scrollOffset;
            Paint paint = i == selected ? selectedPaint : normalPaint;
            // 离中心越远越淡
            float distance = Math.abs(itemCenterY - centerY) / (itemHeight * (VISIBLE_ITEMS / 2f + 0.5f));
            int alpha = (int) (255 * Math.max(0.2f, 1 - distance));
            // The two paints are shared by all rows, so alpha must be set again for each row.
            paint.setAlpha(alpha);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Offsetting by half of ascent + descent centers the text vertically on the row.
            float baseline = itemCenterY - (fm.ascent + fm.descent) / 2f;
            String text = data.get(i) == null ? "" : data.get(i);
            canvas.drawText(text, centerX, baseline, paint);
        }
    }

    /**
     * 选择监听
     */
    public interface OnSelectListener {
        /**
         * 滑动停止，选中第 id 项
         */
        void endSelect(int id, String text);

        /**
         * 滑动中选中项变为第 id 项
         */
        void selecting(int id, String text);
    }
}
