/*
 * CompanyViewHolder keeps the views of one company list item (image, name, intro and hot product
 * text). They are found once by id when the holder is created, so binding code can set them
 * directly.
 */
package com.fentavik.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavik.R;

/**
 * 企业 列表项holder
 */

public class CompanyViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout itemLayout;
    public ImageView image;
    public TextView nameText, introText, hotProductText;

    public CompanyViewHolder(View view) {
        super(view);
        // ll_item must be a LinearLayout in the item layout, otherwise this cast throws
        // ClassCastException.
        itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
        image = (ImageView) view.findViewById(R.id.iv_company_img);
        nameText = (TextView) view.findViewById(R.id.tv_company_name);
        introText = (TextView) view.findViewById(R.id.tv_company_intro);
        hotProductText = (TextView) view.findViewById(R.id.tv_hot_product);
    }
}
