/*
 * AchievementViewHolder keeps the views of one achievement list item, each looked up once by id in
 * the constructor. Binding code can then set the title, type, maturity and industry text without
 * searching the view tree again.
 */
package com.fentavik.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavik.R;

/**
 * 成果列表item对应的viewholder
 */
public class AchievementViewHolder extends BaseViewHolder {

    public LinearLayout touchArea;
    public TextView titleText, typeText, maturityText, industryText;

    public AchievementViewHolder(View view) {
        super(view);
        // The touch_helper_item view must be a LinearLayout in this layout, otherwise the cast
        // throws ClassCastException.
        touchArea = (LinearLayout) view.findViewById(R.id.touch_helper_item);
        titleText = (TextView) view.findViewById(R.id.tv_achievements_title);
        typeText = (TextView) view.findViewById(R.id.tv_achievements_type);
        maturityText = (TextView) view.findViewById(R.id.tv_achievements_maturity);
        industryText = (TextView) view.findViewById(R.id.tv_industry);
    }
}
