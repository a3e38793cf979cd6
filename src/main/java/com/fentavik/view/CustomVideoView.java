/*
 * VideoView that sizes itself from the parent's measure specs, falling back to 1920 by 1080
 * pixels, and discards the size the base class measured.
 */
package com.fentavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

    // 视频默认的分辨率

    int defaultWidth = 1920;

    int defaultHeight = 1080;


    public CustomVideoView(Context context) {

        super(context);

    }


    public CustomVideoView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }


    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }


    @Override

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getDefaultSize returns the spec size for EXACTLY and AT_MOST and uses the default only
        // for UNSPECIFIED; for example, an AT_MOST width of 720 gives 720.
        int width = getDefaultSize(defaultWidth, widthMeasureSpec);

        int height = getDefaultSize(defaultHeight, heightMeasureSpec);

        Log.d("TAG", "width = " + width + ",height = " + height);

        setMeasuredDimension(width, height);

    }


}
