// Stand-in for com.sch.rfview.MyRefreshRecyclerView (the refreshing-list library, not served): the
// layout-facing container that holds an AnimRFRecyclerView and the empty view, and passes the
// list calls through to the AnimRFRecyclerView.
package com.sch.rfview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MyRefreshRecyclerView extends FrameLayout {

    private AnimRFRecyclerView animRFRecyclerView;
    private View emptyView;

    public MyRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public MyRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animRFRecyclerView = new AnimRFRecyclerView(context);
        addView(animRFRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public AnimRFRecyclerView getAnimRFRecyclerView() {
        return animRFRecyclerView;
    }

    /** 列表没有数据或网络不可用时显示的视图，显示与隐藏由使用者控制 */
    public void setEmptyView(View view) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        animRFRecyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        animRFRecyclerView.addItemDecoration(decoration);
    }

    public void addHeaderView(View view) {
        animRFRecyclerView.addHeaderView(view);
    }

    public void setMode(AnimRFRecyclerView.Mode mode) {
        animRFRecyclerView.setMode(mode);
    }

    public void setRefresh(boolean refresh) {
        animRFRecyclerView.setRefresh(refresh);
    }

    /** 重新加载：显示刷新头部并回调 onRefresh */
    public void refresh() {
        animRFRecyclerView.setRefresh(true);
    }

    public void scrollToPosition(int position) {
        animRFRecyclerView.scrollToPosition(position);
    }

    public void smoothScrollToPosition(int position) {
        animRFRecyclerView.smoothScrollToPosition(position);
    }
}
