/*
 * Drives a paged, searchable list of fairs on MyRefreshRecyclerBaseAdapter. The hooks give the
 * fair-list URL and parse FairAllSigningResponse. They add the keyword, page size and isAll
 * parameters to each request. Each row shows title, sponsor, time, the join, flower and
 * congratulation counts, a cover sized from the screen width, and a status label chosen from
 * eStatus. Tapping a row starts FairDetailActivity with the fair's id, name and status as extras.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.activity.city.FairDetailActivity;
import com.fentavik.protocol.data.FairAllSigningResponse;
import com.fentavik.protocol.data.mode.FairAbsInfoNew;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class FairListAdapter extends MyRefreshRecyclerBaseAdapter {

    public FairListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().fairListUrl;
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return FairAllSigningResponse.class;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {
        FairAllSigningResponse fairAllSigningResponse = (FairAllSigningResponse) response;
        // An empty or null data list is returned as null, the same as a missing response.
        if (fairAllSigningResponse == null || fairAllSigningResponse.data == null || fairAllSigningResponse.data.size() == 0) {
            return null;
        }

        return fairAllSigningResponse.data;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        // searchKey is inherited from the base adapter; a null or empty key sends no keyword
        // parameter at all.
        if (!TextUtils.isEmpty(searchKey)) {
            params.put("keyword", searchKey);
        }
        params.put("pageSize", "10");
        // isAll is sent as the fixed value "1" on every request, along with a page size of 10.
        params.put("isAll", "1");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching keeps the layout's own params, and
        // RecyclerView adds the view itself.
        View view = mInflater.inflate(R.layout.fair_lv_item, parent, false);

        return new FairViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FairViewHolder fairViewHolder = (FairViewHolder) holder;

        final FairAbsInfoNew fair = (FairAbsInfoNew) mDataList.get(position);
        // A null entry leaves the holder's views as they were.
        if (fair == null) {
            return;
        }

        // An empty name sets "" explicitly, so a recycled holder does not keep the previous fair's
        // title; the sponsor below follows the same rule.
        if (!TextUtils.isEmpty(fair.eName)) {
            fairViewHolder.titleText.setText(fair.eName);
        } else {
            fairViewHolder.titleText.setText("");
        }

        if (!TextUtils.isEmpty(fair.sponsor)) {
            fairViewHolder.unitText.setText(fair.sponsor);
        } else {
            fairViewHolder.unitText.setText("");
        }

        // eTime is passed to setText as is, with no empty check.
        fairViewHolder.timeText.setText(fair.eTime);

        // Appending "" turns the count into text; given a bare int, setText would treat it as a
        // string resource id. The flower and congratulation counts below work the same way.
        fairViewHolder.joinNumberText.setText(fair.joinNum + "");
        // The cover is one third of the screen wide with a 3:2 ratio in integer math; on a
        // 1080-pixel screen the width is 360 and the height 2*360/3 = 240.
        ViewGroup.LayoutParams para = fairViewHolder.coverImage.getLayoutParams();
        para.width = DisplayUtils.getScreenWidth(mContext) / 3;
        para.height = 2 * para.width / 3;
        fairViewHolder.coverImage.setLayoutParams(para);
        fairViewHolder.coverImage.setVisibility(View.VISIBLE);

        fairViewHolder.flowerText.setText(fair.flowerNum + "");
        fairViewHolder.congratulationText.setText(fair.congratulationNum + "");

        // The image is loaded after the size has been fixed on the layout params.
        ImageLoader.getInstance().loadImage(fair.eLogo, fairViewHolder.coverImage);

        // Status 2 and 3 share the registration label in blue, 4 shows the starting label and 5
        // the ended label, both in the attached word color.
        switch (fair.eStatus) {
            case 2:
            case 3:
                fairViewHolder.statusText.setText(mContext.getResources().getString(R.string.action_status_registrate));
                fairViewHolder.statusText.setTextColor(mContext.getResources().getColor(R.color.blue));
                break;
            case 4:
                fairViewHolder.statusText.setTextColor(mContext.getResources().getColor(R.color.attached_word_color));
                fairViewHolder.statusText.setText(mContext.getResources().getString(R.string.action_status_starting));
                break;
            case 5:
                fairViewHolder.statusText.setTextColor(mContext.getResources().getColor(R.color.attached_word_color));
                fairViewHolder.statusText.setText(mContext.getResources().getString(R.string.action_status_end));
                break;
            // Any other status leaves the label's text and color as the view last had them.
            default:
                break;
        }

        // The listener captures this row's fair, so a tap on a recycled holder opens the fair it
        // now shows.
        fairViewHolder.touchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFairDetail(fair);
            }
        });
    }

    private class FairViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView flowerText;
        public TextView congratulationText;
        public TextView titleText;
        public TextView unitText;
        public TextView timeText;
        public TextView joinNumberText;
        public TextView statusText;
        public RelativeLayout touchLayout;

        public FairViewHolder(View view) {
            super(view);

            coverImage = (ImageView) view.findViewById(R.id.iv_fair_img);
            titleText = (TextView) view.findViewById(R.id.tv_fair_title);
            timeText = (TextView) view.findViewById(R.id.tv_fair_time);
            unitText = (TextView) view.findViewById(R.id.tv_fair_unit);
            joinNumberText = (TextView) view.findViewById(R.id.tv_fair_join_number);
            flowerText = (TextView) view.findViewById(R.id.tv_fair_flovers);
            congratulationText = (TextView) view.findViewById(R.id.tv_fair_congratulations);
            statusText = (TextView) view.findViewById(R.id.tv_fair_status);
            touchLayout = (RelativeLayout) view.findViewById(R.id.touch_helper_item);
        }
    }

    /**
     * 打开展会详情
     *
     * @param fair 展会信息
     */
    private void openFairDetail(FairAbsInfoNew fair) {
        Intent i = new Intent();
        i.setClass(mContext, FairDetailActivity.class);
        // The id goes as a string, while the status goes as its own type, unconverted.
        i.putExtra("com.fentavik.fairId", "" + fair.eId);
        i.putExtra("com.fentavik.title", fair.eName);
        i.putExtra("com.fentavik.status", fair.eStatus);
        mContext.startActivity(i);
    }
}
