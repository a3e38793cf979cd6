/*
 * Clips the image to a circle inscribed in the padded content area; the circle path is rebuilt on
 * each size change and applied around the normal image drawing.
 */
package com.ky.keyiimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形的ImageView（头像用）：图片按控件内切圆裁剪显示
 */
public class CircleImageView extends ImageView {

    /** 裁剪用的圆形路径 **/
    private Path circlePath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset first so that the old circle is not kept alongside the new one.
        circlePath.reset();
        // 以内容区（去掉padding）的中心为圆心，较短边的一半为半径
        float contentWidth = w - getPaddingLeft() - getPaddingRight();
        // For example, 100x80 with padding 10 on every side gives an 80x60 content area, radius 30
        // and center (50, 40).
        float contentHeight = h - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(contentWidth, contentHeight) / 2f;
        circlePath.addCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f,
                radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is empty before the first size change, so the image draws unclipped.
        if (circlePath.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        // Saving and restoring keeps the clip from affecting any drawing done on this canvas
        // afterwards.
        int saveCount = canvas.save();
        canvas.clipPath(circlePath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
