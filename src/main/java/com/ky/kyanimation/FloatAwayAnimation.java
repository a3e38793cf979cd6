/*
 * Moves a view upward by the given height over the given duration while drifting sideways, and
 * fades the view's alpha from 1 to 0. The sideways drift grows linearly until it passes half the
 * width, then folds back toward the start. The extra drift of 1 to 200 px is picked once at
 * construction, and the side is picked again whenever a frame arrives at time 0. initialize then
 * applies the stored duration, a linear interpolator and no fill-after.
 */
package com.ky.kyanimation;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * 飞翔动画
 */
public class FloatAwayAnimation extends Animation {
    /** 起始点 */
    private float startX, startY;
    /** 图片宽高 */
    private int width, height;
    /** 飞翔方向，1为右，-1为左 */
    private int direction = -1;
    /** 动画持续时间 */
    private int duration;
    /** 随机偏移量 */
    private float randomOffset;
    /** 动画ImageView */
    private ImageView view;

    private String TAG = FloatAwayAnimation.class.getSimpleName();

    /**
     * 构造方法
     *
     * @param startX
     * @param startY 起始点xy坐标
     * @param duration   持续时间
     * @param width
     * @param height 图片宽高
     */
    public FloatAwayAnimation(float startX, float startY,
                              int duration, int width, int height,ImageView view) {
        super();
        this.startX = startX;
        this.startY = startY;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.view = view;

        pickRandomOffset();
    }

    /**
     * Calculates a horizontal offset.
     *
     * @param interpolatedTime
     */
    private float computeHorizontalOffset(float interpolatedTime) {
        // 水平位移随时间线性增长，超过宽度一半后向回折返
        float offset = direction * interpolatedTime * (width / 2 + randomOffset);
        // Example: width 100 and randomOffset 50 give offsets of 0, 60 and 90 at t = 0, 0.4 and
        // 0.6; 90 exceeds 50 (integer half of 100), so it folds to 10, and at t = 1 the offset
        // returns to 0.
        if (Math.abs(offset) > width / 2) {
            offset = direction * (width - Math.abs(offset));
        }
        return offset;
    }

    /**
     * Calculates a vertical offset.
     *
     * @param interpolatedTime
     */
    private float computeVerticalOffset(float interpolatedTime) {
        // Negative translation moves up, reaching the full height at t = 1.
        return -(interpolatedTime * (height));
    }

    /**
     * Math.random() lies in [0,1), so the truncated result is an integer from 1 to 200.
     */
    private void pickRandomOffset() {
        // 计算出随机偏移量，介于1到200之间
        randomOffset = (int) (Math.random() * 200.0 + 1.0);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The direction changes only on a frame at exactly time 0; otherwise the previous value,
        // initially -1 (left), remains.
        if (interpolatedTime == 0) {
            // 随机判定动画飘的方向
            this.direction = (Math.random() - 0.5 > 0) ? 1 : -1;
        }

        final float offsetX = computeHorizontalOffset(interpolatedTime);
        final float offsetY = computeVerticalOffset(interpolatedTime);
        t.getMatrix().setTranslate(offsetX, offsetY);
        // The fade is applied to the view itself rather than through the Transformation, with the
        // same linear time as the movement.
        view.setAlpha(1-interpolatedTime);
    }

    @Override
    public void initialize(int width, int height, int parentWidth,int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        // The constructor's duration is applied here, overriding any value set on the animation
        // before initialization.
        setDuration(duration);
        setFillAfter(false);
        setInterpolator(new LinearInterpolator());
    }
}
