/*
 * Attaches swipe-to-delete to the collection RecyclerView through SwipeHelper and SwipeCallback.
 */
package com.fentavik.mvp;

import android.support.v7.widget.RecyclerView;

import com.fentavik.helper.SwipeCallback;
import com.fentavik.helper.SwipeHelper;

/**
 * 本地收藏列表的 presenter：给列表挂上滑动删除。
 */
public class CollectPresenter {

    private final CollectDataSource dataSource;

    public CollectPresenter(CollectDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * 数据行滑出后交给列表所在 Activity 的 deleteCallback 删除（与每行的删除按钮同一路径）
     */
    public void bindRecyclerView(RecyclerView recyclerView) {
        // Each call builds its own SwipeCallback, because the callback remembers the RecyclerView
        // it last served.
        new SwipeHelper(new SwipeCallback()).attachToRecyclerView(recyclerView);
    }
}
