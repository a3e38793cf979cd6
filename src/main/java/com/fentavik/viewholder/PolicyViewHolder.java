/*
 * PolicyViewHolder keeps the views of one policy list item (title, issue time and issuing agency)
 * plus a touch area. All are found once by id when the holder is created.
 */
package com.fentavik.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fentavik.R;

/**
 * 政策法规   列表项viewholder
 */
public class PolicyViewHolder extends RecyclerView.ViewHolder {

    public View touchArea;
    public TextView titleText;//标题
    public TextView timeText;//发文时间
    public TextView agencyNameText;//发文机构名称

    public PolicyViewHolder(View view) {
        super(view);
        // Plain View, so no cast is needed for the touch area.
        touchArea = view.findViewById(R.id.touch_helper_item);
        titleText = (TextView) view.findViewById(R.id.tv_policy_list_title);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        agencyNameText = (TextView) view.findViewById(R.id.tv_policy_list_agency_name);
    }
}
