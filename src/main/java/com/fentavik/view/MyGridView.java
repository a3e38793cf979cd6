/*
 * GridView whose height grows to fit all its rows.
 */
package com.fentavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度随内容展开的GridView
 */
public class MyGridView extends GridView {
    public MyGridView(Context cxt, AttributeSet attrs, int defStyle) {
        super(cxt, attrs, defStyle);
    }

    public MyGridView(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);
    }

    public MyGridView(Context cxt) {
        super(cxt);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //用这个方法重新获取MeasureSpec
        int specSize = MeasureSpec.getSize(Integer.MAX_VALUE >> 2);
        int specMode = MeasureSpec.AT_MOST;
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, so with AT_MOST the
        // grid measures every row and takes their total height. This spec is passed as the height
        // argument.
        int newWidthSpec = MeasureSpec.makeMeasureSpec(specSize, specMode);
        super.onMeasure(widthMeasureSpec, newWidthSpec);
    }
}
