/*
 * ServiceDynamicsViewHolder keeps the views of one tech-service news item: title, time,
 * organisation, picture and a divider line. They are found once by id when the holder is created.
 */
package com.fentavik.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavik.R;

/**
 * 科技服务动态 viewholder
 */

public class ServiceDynamicsViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout itemLayout;
    public TextView titleText, timeText, mechanismText;
    public ImageView pictureImage;
    public View lineView;

    public ServiceDynamicsViewHolder(View view) {
        super(view);
        // The item root must be a LinearLayout, otherwise this cast throws ClassCastException.
        itemLayout = (LinearLayout) view.findViewById(R.id.ll_service_dynamics_item);
        titleText = (TextView) view.findViewById(R.id.tv_service_dynamics_title);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        mechanismText = (TextView) view.findViewById(R.id.tv_service_dynamics_mechanism);
        pictureImage = (ImageView) view.findViewById(R.id.iv_service_dynamics_picture);
        // The divider is kept as a plain View, so any view type works for it and no cast is
        // needed.
        lineView = view.findViewById(R.id.vw_service_dynamics_line);

    }
}
