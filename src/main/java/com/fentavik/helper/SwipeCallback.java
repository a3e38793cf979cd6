/*
 * Enables swipe-to-delete on the collection list. ItemTouchHelper asks getMovementFlags which rows
 * may move. Once a row is swiped out, onSwiped turns its adapter position into a data index and
 * hands it to the Activity that hosts the list.
 */
package com.fentavik.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.viewholder.BaseViewHolder;
import com.sch.rfview.AnimRFRecyclerView;

/**
 * 收藏列表的滑动删除：数据行（BaseViewHolder）可向左或向右滑出，滑出后通知列表所在的
 * Activity（需实现 CollectDeleteCallbackInterface）删除该行；头部、底部等其它行不能滑动。
 */
public class SwipeCallback extends ItemTouchHelper.Callback {

    /**
     * Only set in getMovementFlags, because onSwiped is not given the RecyclerView; a row is asked
     * for its flags before it can be swiped.
     */
    private RecyclerView recyclerView;

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        this.recyclerView = recyclerView;
        if (!(viewHolder instanceof BaseViewHolder)) {
            // 0 means neither drag nor swipe, so header and footer rows cannot move.
            return 0;
        }
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // 不支持拖动排序
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // NO_POSITION means the row is no longer bound to an adapter item, so there is nothing to
        // delete.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // 列表的适配器位置包含头部，删除回调用的是数据下标
        if (recyclerView instanceof AnimRFRecyclerView) {
            // Example: with one header view, a row swiped at adapter position 3 is data index 2.
            position -= ((AnimRFRecyclerView) recyclerView).getHeaderViewSize();
        }
        // The Activity is reached through the row's Context; if that Context does not implement
        // the callback, the swipe deletes nothing.
        if (viewHolder.itemView.getContext() instanceof CollectDeleteCallbackInterface) {
            ((CollectDeleteCallbackInterface) viewHolder.itemView.getContext()).deleteCallback(position);
        }
    }
}
