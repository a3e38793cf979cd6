/*
 * TechServiceViewHolder keeps the views of one technical-service list item (image, company name
 * and service type) and its LinearLayout. All are found once by id in the constructor.
 */
package com.fentavik.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavik.R;

/**
 * 技术服务 列表项
 */

public class TechServiceViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout itemLayout;
    public ImageView image;
    public TextView companyNameText, serviceTypeText;

    public TechServiceViewHolder(View view) {
        super(view);
        // ll_item must be a LinearLayout here, otherwise the cast throws ClassCastException.
        itemLayout=(LinearLayout)view.findViewById(R.id.ll_item);
        image = (ImageView) view.findViewById(R.id.iv_tec_service_img);
        companyNameText = (TextView) view.findViewById(R.id.tv_tec_company_name);
        serviceTypeText = (TextView) view.findViewById(R.id.tv_tec_service_type);
    }
}
