/*
 * MechanismViewHolder keeps the views of one service-organisation list item: photo, title, number,
 * level and research areas. They are found once by id when the holder is built.
 */
package com.fentavik.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavik.R;

/**
 * 服务机构  列表item
 */
public class MechanismViewHolder extends RecyclerView.ViewHolder {

    public View touchArea;
    public ImageView photo;
    public TextView titleText;//标题
    public TextView numberText;
    public TextView levelText;//机构级别
    public TextView researchAreasText;//关注领域

    public MechanismViewHolder(View view) {
        super(view);
        // The touch area here is ll_mechanism_item_view, not the touch_helper_item id that several
        // other holders in this package use.
        touchArea = view.findViewById(R.id.ll_mechanism_item_view);
        photo = (ImageView) view.findViewById(R.id.iv_meachanism_list_photo);
        titleText = (TextView) view.findViewById(R.id.tv_meachanism_list_title);
        numberText = (TextView) view.findViewById(R.id.tv_mechanism_list_number);
        levelText = (TextView) view.findViewById(R.id.tv_mechanism_list_institutional_level);
        researchAreasText = (TextView) view.findViewById(R.id.tv_mechanism_list_focus_on_research_areas);
    }
}
