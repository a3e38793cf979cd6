/*
 * Pages through the dock list from the server, filtered by dock type and keyword, and opens the
 * detail screen for a tapped row. setDockType and setKeyword only change fields that
 * onSetRequestParams reads, so new values take effect from the next request it builds. Each
 * response is a MultiVideioListReponse, and its data list becomes the rows. Rows are bound into
 * VideoItemHolder views showing name, face photo, title, start time, type, cover and a state icon.
 */
package com.velmetia.multivideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.activity.MultiVideoDetailActivity;
import com.velmetia.multivideo.holder.VideoItemHolder;
import com.velmetia.multivideo.task.data.MultiVideioListReponse;
import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiVideoListAdapter extends BasePageAdapter {
    /**
     * Sent as the dockType parameter; it defaults to the string "0".
     */
    private String dockType = "0";
    /**
     * Sent as the keyword parameter; it stays empty until setKeyword is called.
     */
    private String keyword = "";

    public MultiVideoListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> baseParams, int resultCode) {
        baseParams.put("dockType", "" + dockType);
        baseParams.put("keyword", keyword);
        // The page size is fixed at 10 for every request.
        baseParams.put("pageSize", "" + 10);
    }

    /**
     * Without a network this only shows a toast and starts nothing. Otherwise it starts
     * MultiVideoDetailActivity from the adapter's context, passing the given id as an int extra
     * under the key "com.fentavik.int".
     */
    private void openDetail(int orderId) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, R.string.net_no_work);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, MultiVideoDetailActivity.class);
        intent.putExtra("com.fentavik.int", orderId);
        context.startActivity(intent);
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().__dockListUrl;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return MultiVideioListReponse.class;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse baseResponse, int currentPage) {
        MultiVideioListReponse response = (MultiVideioListReponse) baseResponse;
        // A null response gives null. A non-null response passes its data list through unchanged,
        // and that list may itself be null.
        if (response != null) {
            return response.data;
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VideoItemHolder(context, inflater.inflate(R.layout.multiview_item_layout, null, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VideoItemHolder holder = (VideoItemHolder) viewHolder;
        final MultiVideoInfo info = (MultiVideoInfo) data.get(position);
        if (info != null) {
            holder.nameView.setText(info.showName);
            ImageLoader.getInstance().loadFaceImage(info.facePhoto, holder.facePhoto);
            holder.titleView.setText(info.dockTitle);
            holder.timeView.setText(info.dockBeginTime);
            holder.typeView.setText(info.dockTypeDesc);
            ImageLoader.getInstance().loadImage(info.dockImg, holder.coverImage);
            // States 1, 2 and 3 each pick an icon; other values leave the reused holder's previous
            // icon.
            if (info.dockState == 1) {
                holder.statusImage.setImageResource(R.drawable.ic_video_appling);
            } else if (info.dockState == 2) {
                holder.statusImage.setImageResource(R.drawable.ic_video_ing);
            } else if (info.dockState == 3) {
                holder.statusImage.setImageResource(R.drawable.ic_video_complete);
            }

            // The listener captures this row's info and reads info.dockId when tapped, so the tap
            // opens the dock this row was bound to.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(info.dockId);
                }
            });
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setDockType(String dockType) {
        this.dockType = dockType;
    }
}
