/*
 * PatentViewHolder keeps the views of one patent list item (image, name and price). They are found
 * once by id in the constructor so binding code can set them directly.
 */
package com.fentavik.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavik.R;

/**
 * 专利  单个item对应的viewholder
 */

public class PatentViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout touchArea;
    public ImageView image;
    public TextView nameText, priceText;


    public PatentViewHolder(View view) {
        super(view);
        // The touch_helper_item view must be a LinearLayout here, otherwise the cast throws
        // ClassCastException.
        touchArea = (LinearLayout) view.findViewById(R.id.touch_helper_item);
        image = (ImageView) view.findViewById(R.id.iv_patent_img);
        nameText = (TextView) view.findViewById(R.id.tv_patent_name);
        priceText = (TextView) view.findViewById(R.id.tv_patent_price);

    }
}
