/*
 * CollegeViewHolder keeps the views of one college list item: icon, name, research field, location
 * and three counts. They are found once by id, so binding code sets them directly.
 */
package com.fentavik.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ky.keyiimageview.CircleImageView;
import com.fentavik.R;

/**
 * 高校   列表项Holder
 */
public class CollegeViewHolder extends RecyclerView.ViewHolder {
    public View touchArea;//触点区域
    public CircleImageView icon;//图标
    public TextView nameText;//名称
    public TextView researchFieldText;//研究领域
    public TextView provinceText;//省
    public TextView cityText;//市
    public TextView achievementNumText;//成果数
    public TextView expertNumText;//专家数
    public TextView testNumText;//试验数

    public CollegeViewHolder(View view) {
        super(view);
        // Kept as a plain View, so the touch area can be any view type in the layout.
        touchArea = view.findViewById(R.id.touch_helper_item);
        // The icon view must be a CircleImageView, otherwise the cast throws ClassCastException.
        icon = (CircleImageView) view.findViewById(R.id.iv_college_icon);
        nameText = (TextView) view.findViewById(R.id.tv_college_name);
        researchFieldText = (TextView) view.findViewById(R.id.tv_research_field);
        provinceText = (TextView) view.findViewById(R.id.tv_province);
        cityText = (TextView) view.findViewById(R.id.tv_city);
        achievementNumText = (TextView) view.findViewById(R.id.tv_achievement_num);
        expertNumText = (TextView) view.findViewById(R.id.tv_expert_num);
        testNumText = (TextView) view.findViewById(R.id.tv_test_num);
    }
}
