/*
 * A horizontal ticker that scrolls titles seamlessly using only two reused TextView children. A
 * java.util.Timer ticks every millisecond while startMarquee is set and posts a message to a
 * Handler, which requests a new layout only once the previous pass has finished. Each onLayout
 * moves both children one pixel left. When one child has scrolled far enough, the other child
 * jumps to the right edge and takes the next title, cycling through titleInfos. Nothing shows
 * until titles are supplied through startMarqueee or updateTitles, and clicks report the stored id
 * to a TitleClickListener.
 */
package com.fentavik.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义ViewGroup,无缝滚动
 */

public class SmoothMarqueeView extends ViewGroup {
    private static String TAG = SmoothMarqueeView.class.getSimpleName();
    private Context context;
    /**
     * Two slots whose indexes match child indexes, because addItem adds at most two children in
     * this order.
     */
    private MarqueeItem[] marqueeItemArr = new MarqueeItem[2];
    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<Integer> titleId = new ArrayList<Integer>();
    /**
     * Measured titles built by initTitleInfo. A single title is stored twice so both slots have
     * content.
     */
    private ArrayList<TitleInfo> titleInfos = new ArrayList<SmoothMarqueeView.TitleInfo>();
    private boolean startMarquee = false;
    private int textSize = DisplayUtils.spToPx(14f);
    private int textColor;
    private int duration = 2000;
    private int currentPos = 0;
    private int itemSpaning = DisplayUtils.dpToPx(30f);
    private int itemHeight = DisplayUtils.dpToPx(30f);
    private TimerTask task;
    private Timer timer;
    private int width;
    /**
     * Set after each layout pass and cleared when the handler requests the next one, so at most
     * one layout request is pending.
     */
    private volatile boolean layoutComplete = false;
    private TitleClickListener listener;
    private static final int DEFAULT_TEXT_COLOR = 0XFF000000;
    private boolean single = false;

    public SmoothMarqueeView(Context context) {
        super(context);
        this.context = context;
        textColor = DEFAULT_TEXT_COLOR;
        initTimer();
    }

    public SmoothMarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public SmoothMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.SmoothMarqueeView,defStyleAttr,0);
        // When the attribute is absent the fallback is 14 raw pixels, and it replaces the 14sp
        // field initializer.
        textSize = a.getDimensionPixelSize(2, 14);
        textColor = a.getColor(1, DEFAULT_TEXT_COLOR);
        initTimer();
    }

    /**
     * Rebuilds the children from the first two titleInfos. With no titles it returns without
     * children and without enabling the marquee. The second slot starts right of the first: with a
     * first width of 200 and itemSpaning of 90, posX is 290.
     */
    private void addItem() {
        this.removeAllViews();
        int length = titleInfos.size() <= 2 ? titleInfos.size() : 2;
        if (length <= 0) {
            return;
        }

        for (int i = 0; i < length; i++) {
            MarqueeItem marqueeItem = new MarqueeItem();
            TitleInfo info = titleInfos.get(i);
            TextView textView = new TextView(this.getContext());
            textView.setText(info.title);
            textView.setTextColor(textColor);
            textView.setSingleLine();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTag(i);
            this.addView(textView, new ViewGroup.LayoutParams(info.strLenght, itemHeight));

            marqueeItem.titleInfo = info;
            marqueeItem.textView = textView;
            marqueeItem.pos = i;
            if (i == 0) {
                marqueeItem.posX = 0;
            }
            else {
                TitleInfo titleInfo2 = titleInfos.get(i - 1);
                marqueeItem.posX = itemSpaning + titleInfo2.strLenght;
            }
            marqueeItemArr[i] = marqueeItem;
            this.currentPos = 0;
        }
        this.startMarquee = true;
    }

    /**
     * The task runs on the Timer thread, so it only posts messages; the layout work happens on the
     * handler's thread.
     */
    private void initTimer() {
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                if (startMarquee) {
                    handler.sendEmptyMessage(0);
                }
            }
        };
        timer.schedule(task, 0, 1);
    }

    /**
     * Each width is the measured text width plus a 10px pad. When titles is empty, titleInfos
     * keeps its old content. Ids are read by the same index as titles, so a non-empty titleId must
     * be at least as long as titles.
     */
    private void initTitleInfo() {
        int len = titles.size();
        if (len > 0) {
            titleInfos.clear();
            for (int i = 0; i < len; i++) {
                TitleInfo info = new TitleInfo();
                String temp = titles.get(i);
                info.strLenght = (int) DisplayUtils.getTextWidth(context, temp, textSize) + 10;
                info.title = temp;
                if (titleId != null && titleId.size() > 0) {
                    info.id = titleId.get(i);
                }
                titleInfos.add(info);
            }
            if (len == 1 ) {
                TitleInfo info = new TitleInfo();
                String temp = titles.get(0);
                info.strLenght = (int) DisplayUtils.getTextWidth(context, temp, textSize) + 10;
                info.title = temp;
                if (titleId != null && titleId.size() > 0) {
                    info.id = titleId.get(0);
                }
                titleInfos.add(info);
                single = true;
            }else {
                single = false;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled Timer cannot be rescheduled, so a view reattached after detaching needs a
        // fresh one.
        if (timer == null) {
            initTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
            task = null;
        }
        // Dropping queued messages and setting layoutComplete lets the first tick after
        // reattaching request a layout again.
        handler.removeCallbacksAndMessages(null);
        layoutComplete = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = this.getChildCount();
        int width = this.getWidth();
        int textHeight = (int) DisplayUtils.getTextHeight(this.getContext(), "测", textSize) ;
        // Centres a one-character text height vertically, raised by 5px; bottom mirrors top.
        int top = (this.getHeight() - textHeight) / 2 - 5;
        int bottom = this.getHeight() - top;
        for (int i = 0; i < count; i++) {
            View view = this.getChildAt(i);
            // This decrement is the scroll step, so speed is one pixel per layout pass.
            marqueeItemArr[i].posX--;
            final int pos = i;
            marqueeItemArr[i].textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.click(marqueeItemArr[pos].titleInfo.id);
                    }

                }
            });
            // Fires when the item's right end plus spacing reaches the right edge. With view width
            // 500, text width 800 and spacing 90, it fires at posX -390: 800-390=410, and
            // 410+90=500. Because this is an exact equality on one-pixel steps, the value must be
            // hit exactly.
            if (Math.abs(marqueeItemArr[i].posX) == (itemSpaning + marqueeItemArr[i].titleInfo.strLenght - width) && marqueeItemArr[i].posX < 0) { // 显示完毕
                // Advances cyclically: with 3 titles, 2 becomes 0.
                int nextPos = (++currentPos) % titleInfos.size();
                this.currentPos = nextPos;
                // Picks the other slot (0↔1), which relies on two children existing.
                int otherIndex = i == 1 ? (i - 1) : (i + 1);
                marqueeItemArr[otherIndex].posX = width;
                marqueeItemArr[otherIndex].pos = nextPos;
                marqueeItemArr[otherIndex].titleInfo = titleInfos.get(nextPos);
                marqueeItemArr[otherIndex].textView.setText(titleInfos.get(currentPos).title);
                marqueeItemArr[otherIndex].textView.setTag(currentPos);
            }
            // Widens a short title to the full view width, so each item fills at least one screen.
            // This changes the shared TitleInfo, so the widening lasts for later cycles. Slot 1 is
            // then placed again after the widened slot 0.
            if (marqueeItemArr[i].titleInfo.strLenght < width) { // 如果文字宽度小于控件宽度
                marqueeItemArr[i].titleInfo.strLenght = width;
                if (i == 1) {
                    marqueeItemArr[i].posX = itemSpaning + marqueeItemArr[i - 1].titleInfo.strLenght;
                }
            }
            view.layout(marqueeItemArr[i].posX, top, marqueeItemArr[i].posX + marqueeItemArr[i].titleInfo.strLenght, bottom);
        }
        layoutComplete = true;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the spec size in any mode, and the height is always itemHeight;
        // children are not measured.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, itemHeight);
    }

    public void setTitleClickListener(TitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list is ignored; otherwise the titles are replaced and the children rebuilt.
     */
    public void startMarqueee(ArrayList<String> titles) {
        if (null != titles) {
            this.titles.clear();
            this.titles.addAll(titles);
            initTitleInfo();
            addItem();
        }
    }

    public void startMarqueee(ArrayList<Integer> titleIds, ArrayList<String> titles) {
        if (null != titles) {
            this.titles.clear();
            this.titles.addAll(titles);
            this.titleId.clear();
            // titleIds is not checked for null here.
            this.titleId.addAll(titleIds);
            initTitleInfo();
            addItem();
        }
    }

    /**
     * Pauses ticking while the titles and children are rebuilt, then resumes.
     */
    public void updateTitles(ArrayList<String> titles) {
        startMarquee = false;
        startMarqueee(titles);
        this.requestLayout();
        startMarquee = true;
    }
    
    public void updateTitles(ArrayList<Integer> titleIds, ArrayList<String> titles) {
        startMarquee = false;
        startMarqueee(titleIds, titles);
        this.requestLayout();
        startMarquee = true;
    }

    private class TitleInfo {
        String title;
        /**
         * Width in pixels including the 10px pad, possibly widened in onLayout.
         */
        int strLenght;
        int id;
    }

    private class MarqueeItem {
        /**
         * Current left coordinate of the child; pos is its index in titleInfos.
         */
        int posX = 0;
        int pos = 0;
        TitleInfo titleInfo;
        TextView textView;
    }

    /**
     * Ticks that arrive while a layout is still pending are dropped rather than queued.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (layoutComplete) {
                layoutComplete = false;
                requestLayout();
            }
        }

    };

    public interface TitleClickListener {
        /**
         * Receives TitleInfo.id, which stays 0 when no ids were supplied.
         */
        public void click(int id);
    }
}
