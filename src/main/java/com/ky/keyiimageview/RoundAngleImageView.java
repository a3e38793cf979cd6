/*
 * Renders the ImageView into an offscreen ARGB bitmap, then erases a wedge from each of the four
 * corners before copying that bitmap onto the real canvas, which makes the corners rounded and
 * transparent. The corner radii come from XML attributes in pixels. When the view is built in
 * code, a default of 5 is scaled by screen density. Each corner helper builds a closed path that
 * runs from a point on one edge, through the corner, to a point on the other edge, and back along
 * an arc. It fills that path with a paint whose DST_OUT mode clears the pixels it covers.
 */
package com.ky.keyiimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * 添加圆角的ImageView
 *
 */

public class RoundAngleImageView extends ImageView {

    /** 圆角宽 **/
    private int roundWidth = 5;
    /** 圆角高 **/
    private int roundHeight = 5;
    /** 圆角画笔 **/
    private Paint cornerPaint;

    /** 蒙版画笔 **/
    private Paint maskPaint;

    public RoundAngleImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 左下角
     *
     * @param canvas
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        // The path runs from roundHeight above the bottom-left corner, down to the corner, then
        // right by roundWidth, and arcs back to its start, enclosing the area outside the rounded
        // curve.
        path.moveTo(0, getHeight() - roundHeight);
        path.lineTo(0, getHeight());
        path.lineTo(roundWidth, getHeight());
        // In Android's y-down angles, 90 is the bottom of the oval and a +90 sweep runs clockwise
        // to 180, the left point; with radius 10 the arc goes from (10, h) to (0, h-10).
        path.arcTo(new RectF(0, getHeight() - roundHeight * 2, roundWidth * 2, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * 左上角
     *
     * @param canvas
     */
    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, roundHeight);
        path.lineTo(0, 0);
        path.lineTo(roundWidth, 0);
        // Starts at the top point (roundWidth, 0), -90 degrees, and sweeps counter-clockwise to
        // the left point (0, roundHeight).
        path.arcTo(new RectF(0, 0, roundWidth * 2, roundHeight * 2), -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * 右下角
     *
     * @param canvas
     */
    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - roundWidth, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - roundHeight);
        // Starts at the right point (w, h-roundHeight), 0 degrees, and sweeps clockwise to the
        // bottom point (w-roundWidth, h).
        path.arcTo(new RectF(getWidth() - roundWidth * 2, getHeight() - roundHeight * 2, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * 右上角
     *
     * @param canvas
     */
    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), roundHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - roundWidth, 0);
        // Starts at the top point (w-roundWidth, 0), -90 degrees, and sweeps clockwise to the
        // right point (w, roundHeight).
        path.arcTo(new RectF(getWidth() - roundWidth * 2, 0, getWidth(), roundHeight * 2 + 0), -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * 初始化数据
     *
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            // The value is already in pixels; the fallback is the field's current 5, used unscaled
            // as 5 px when the attribute is absent.
            roundWidth = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
            roundHeight = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
        } else {
            // 默认值的单位是dp
            // 将dp值转换成px值
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The cast truncates; at density 2.75 the default 5 becomes 13 px.
            roundWidth = (int) (roundWidth * metrics.density);
            roundHeight = (int) (roundHeight * metrics.density);
        }
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT removes destination pixels wherever the source is opaque; white matters only for
        // its full alpha.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        maskPaint = new Paint();
        // With no xfermode the bitmap is composited with the default source-over blending.
        maskPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // 将canvas画到一张bitmap上
        if (getWidth() <= 0 || getHeight() <= 0) {
            // Bitmap.createBitmap rejects zero width or height, so an unmeasured view is drawn
            // normally without rounding.
            super.draw(canvas);
            return;
        }
        // Drawing into a separate bitmap makes the corner erasure clear only this view's pixels,
        // not what lies beneath on the parent canvas; a new bitmap is allocated on every draw.
        Bitmap maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskBitmap);
        super.draw(maskCanvas);

        // 画圆角
        drawTopLeftCorner(maskCanvas);
        drawTopRightCorner(maskCanvas);
        drawBottomLeftCorner(maskCanvas);
        drawBottomRightCorner(maskCanvas);

        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        // The bitmap is recycled only after drawBitmap has copied it to the target canvas.
        maskBitmap.recycle();

    }

}
