/*
 * ExpertViewHolder keeps the views of one expert list item: photo, name, address, title, field and
 * employer. They are found once by id in the constructor so binding code can set them directly.
 */
package com.fentavik.viewholder;

import android.view.View;
import android.widget.TextView;

import com.ky.keyiimageview.CircleImageView;
import com.fentavik.R;

/**
 * 专家  列表项
 */
public class ExpertViewHolder extends BaseViewHolder {

    public View touchArea;
    public CircleImageView photo;//头像
    public TextView nameText;//姓名
    public TextView addressText;//地址
    public TextView worksText;//职称
    public TextView workFieldText;//专业领域
    public TextView companyNameText;//所在单位

    public ExpertViewHolder(View view) {
        super(view);
        // Kept as a plain View, so the layout may use any view type for touch_helper_item.
        touchArea = view.findViewById(R.id.touch_helper_item);
        // The photo view must be a CircleImageView, otherwise the cast throws ClassCastException.
        photo = (CircleImageView) view.findViewById(R.id.cv_experts_list_photo);
        nameText = (TextView) view.findViewById(R.id.tv_experts_list_name);
        addressText = (TextView) view.findViewById(R.id.tv_experts_list_adress);
        worksText = (TextView) view.findViewById(R.id.tv_experts_list_works);
        workFieldText = (TextView) view.findViewById(R.id.tv_work_field);
        companyNameText = (TextView) view.findViewById(R.id.tv_companyname);
    }
}
