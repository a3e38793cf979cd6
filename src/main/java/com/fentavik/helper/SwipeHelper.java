/*
 * Lets the ItemTouchHelper be built only from a SwipeCallback; attachToRecyclerView turns swiping
 * on.
 */
package com.fentavik.helper;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 把 SwipeCallback 的滑动删除挂到列表上（attachToRecyclerView）
 */
public class SwipeHelper extends ItemTouchHelper {

    public SwipeHelper(SwipeCallback callback) {
        super(callback);
    }
}
