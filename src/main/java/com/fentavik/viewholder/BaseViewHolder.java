/*
 * Holds the row views found by id once, when the holder is created; a view missing from the row
 * layout stays null.
 */
package com.fentavik.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fentavik.R;

/**
 * 可删除列表项的ViewHolder基类：行布局中 touch_helper_item 为内容区（点击进入详情，
 * 滑动删除时移动的部分），tv_item_delete 为删除按钮。布局中没有的为null。
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /** 内容区 **/
    public View contentView;
    /** 点击进入详情的区域，即内容区 **/
    public View detailView;
    /** 删除按钮 **/
    public View deleteView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.touch_helper_item);
        // detailView and contentView start as the same object, but they are separate fields, so
        // reassigning one later does not change the other.
        detailView = contentView;
        deleteView = itemView.findViewById(R.id.tv_item_delete);
    }
}
