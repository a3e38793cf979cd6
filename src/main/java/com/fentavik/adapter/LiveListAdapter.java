/*
 * Lists live broadcasts in a RecyclerView, loading pages of LiveInfoResponse through the inherited
 * refresh adapter. The type passed to the constructor chooses between two list endpoints. Each
 * bound row shows the image, title, sponsor, state text and start time of one LiveInfo. Tapping a
 * row opens the live detail screen with that item's actId.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiimageview.RoundAngleImageView;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.activity.live.LiveDetailActivity;
import com.fentavik.protocol.data.LiveInfoResponse;
import com.fentavik.protocol.data.mode.LiveInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveListAdapter extends MyRefreshRecyclerBaseAdapter {
    /**
     * A value of 1 selects liveListUrl and any other value selects otherLiveListUrl; it is set
     * once in the constructor.
     */
    private int listType = 1;

    public LiveListAdapter(Context context, int type) {
        super(context, context.getResources().getString(R.string.no_data_tip));
        this.listType = type;
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return LiveInfoResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public String onGetUrl() {
        return listType == 1 ? ApiConfig.getInstance().liveListUrl : ApiConfig.getInstance().otherLiveListUrl;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
        // Inflated with a null parent, so the root element's layout_width and layout_height are
        // not turned into layout params here, and the RecyclerView supplies default params when it
        // adds the row.
        View contentView = mInflater.inflate(R.layout.live_item_layout, null, false);
        return new LiveViewHolder(contentView);
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int resultSize) {
        // Only a fixed page size of 10 is sent; resultSize is not used.
        params.put("pageSize", 10 + "");
    }

    @SuppressWarnings("unchecked")
    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {
        // Hands back the data list as received, or null for a null response; pageIndex plays no
        // part.
        LiveInfoResponse infoResponse = (LiveInfoResponse) response;
        if (infoResponse != null) {
            return infoResponse.data;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LiveViewHolder liveViewHolder = (LiveViewHolder) holder;
        final LiveInfo liveInfo = (LiveInfo) mDataList.get(position);
        if (liveInfo == null) {
            return;
        }
        // The image is loaded by URL into the rounded image view, and the text fields are taken
        // straight from the LiveInfo.
        ImageLoader.getInstance().loadImage(liveInfo.actImg, liveViewHolder.image);
        liveViewHolder.titleText.setText(liveInfo.actTitle);
        liveViewHolder.sponsorText.setText(liveInfo.sponsorName);
        liveViewHolder.typeText.setText(liveInfo.actStateDesc);
        liveViewHolder.timeText.setText(liveInfo.beginTime);

        // The listener captures this row's liveInfo, so a recycled holder opens the item it
        // currently shows.
        liveViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLiveDetail(liveInfo.actId);
            }
        });
    }

    /**
     * 打开直播
     */
    private void openLiveDetail(int liveID) {
        Intent intent = new Intent();
        intent.setClass(mContext, LiveDetailActivity.class);
        // The numeric id travels as a String under the com.fentavik.int key, so LiveDetailActivity
        // must read it as a String extra.
        intent.putExtra("com.fentavik.int", liveID + "");
        mContext.startActivity(intent);
    }


    /**
     * Holds the views of one live row, looked up once for each created holder.
     */
    private class LiveViewHolder extends RecyclerView.ViewHolder {
        public RoundAngleImageView image;
        public TextView typeText;
        public TextView sponsorText;
        public TextView timeText;
        public TextView titleText;
        public LinearLayout itemLayout;

        public LiveViewHolder(View itemView) {
            super(itemView);
            image = (RoundAngleImageView) itemView.findViewById(R.id.iv_live_img);
            typeText = (TextView) itemView.findViewById(R.id.tv_live_type);
            titleText = (TextView) itemView.findViewById(R.id.tv_live_title);
            sponsorText = (TextView) itemView.findViewById(R.id.tv_live_sponer);
            timeText = (TextView) itemView.findViewById(R.id.tv_live_time);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }
}
