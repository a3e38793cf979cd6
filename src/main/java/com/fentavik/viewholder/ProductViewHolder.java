/*
 * ProductViewHolder keeps the views of one product list item (title, price and description) and
 * the item's LinearLayout. All are found once by id in the constructor.
 */
package com.fentavik.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavik.R;

/**
 * 产品  单个item对应的viewholder
 */

public class ProductViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText, priceText,desText;
    public LinearLayout itemLayout;

    public ProductViewHolder(View view) {
        super(view);
        titleText = (TextView) view.findViewById(R.id.tv_pro_title);
        priceText = (TextView) view.findViewById(R.id.tv_pro_price);
        desText=(TextView) view.findViewById(R.id.tv_pro_des);
        // ll_item must be a LinearLayout in the product item layout, otherwise the cast throws
        // ClassCastException.
        itemLayout=(LinearLayout)view.findViewById(R.id.ll_item);
    }
}
