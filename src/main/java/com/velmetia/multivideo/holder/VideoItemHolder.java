/*
 * RecyclerView holder that looks up a media row's views once and exposes them as public fields for
 * an adapter to fill. It also sizes the cover image to the screen width minus 20dp, at a 16:9
 * ratio.
 */
package com.velmetia.multivideo.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.multivideo.R;
import com.fentavik.utils.DisplayUtils;
import com.ky.keyiimageview.CircleImageView;

/**
 * 视频项持有者类
 */
public class VideoItemHolder extends RecyclerView.ViewHolder {

    public CircleImageView facePhoto;
    public TextView nameView;
    public TextView titleView;
    public TextView typeView;
    public ImageView coverImage;
    public TextView editView;
    public TextView stateView;
    public ImageView statusImage;
    public LinearLayout itemLayout;
    public TextView timeView;

    public VideoItemHolder(Context context, View itemView) {
        super(itemView);
        itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
        facePhoto = (CircleImageView) itemView.findViewById(R.id.cv_face_photo);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
        typeView = (TextView) itemView.findViewById(R.id.tv_type);
        coverImage = (ImageView) itemView.findViewById(R.id.iv_multi_video_img);
        editView = (TextView) itemView.findViewById(R.id.tv_edit);
        stateView = (TextView) itemView.findViewById(R.id.tv_state_dec);
        statusImage = (ImageView) itemView.findViewById(R.id.iv_multi_video_status);

        //封面的大小计算
        ViewGroup.LayoutParams lp_cover_iv = coverImage.getLayoutParams();
        // Example: a 1080px screen at 3x density gives 1080 - 60 = 1020px wide, and integer
        // division gives 1020 * 9 / 16 = 573px high.
        lp_cover_iv.width = DisplayUtils.getScreenWidth(context)
                - DisplayUtils.dpToPx(context, 20);
        lp_cover_iv.height = lp_cover_iv.width * 9 / 16;
        // Setting the params back applies the new size to the view.
        coverImage.setLayoutParams(lp_cover_iv);
    }
}
