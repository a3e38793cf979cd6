/*
 * FairViewHolder keeps the views of one fair list item. The cover, title, time, host unit, join
 * count, flower and congratulation counts, status and touch area are each found once by id in the
 * constructor, so binding code sets them without repeated lookups.
 */
package com.fentavik.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavik.R;

public class FairViewHolder extends RecyclerView.ViewHolder {

    public ImageView coverImage;
    public TextView titleText;
    public TextView timeText;
    public TextView unitText;
    public TextView joinNumberText;
    public TextView flowersText;
    public TextView congratulationsText;
    public TextView statusText;
    public View touchArea;

    public FairViewHolder(View view) {
        super(view);
        // Every view except touchArea is cast to a concrete type, so each id must refer to a view
        // of that type or the constructor throws ClassCastException.
        coverImage = (ImageView) view.findViewById(R.id.iv_fair_img);//封面
        titleText = (TextView) view.findViewById(R.id.tv_fair_title);//标题
        timeText = (TextView) view.findViewById(R.id.tv_fair_time);//举办时间
        unitText = (TextView) view.findViewById(R.id.tv_fair_unit);//主办单位
        joinNumberText = (TextView) view.findViewById(R.id.tv_fair_join_number);//参会次数
        flowersText = (TextView) view.findViewById(R.id.tv_fair_flovers);//鲜花
        congratulationsText = (TextView) view.findViewById(R.id.tv_fair_congratulations);//祝贺
        statusText = (TextView) view.findViewById(R.id.tv_fair_status);//状态
        // Kept as a plain View, so any view type may serve as the touch area.
        touchArea = view.findViewById(R.id.touch_helper_item);//入口
    }
}
