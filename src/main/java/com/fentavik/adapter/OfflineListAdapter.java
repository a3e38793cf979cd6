/*
 * Lists offline activities in a paged RecyclerView. Filters for province, city, activity type and
 * state are sent, with a page size of 10, on each request to the offline list URL. Each row shows
 * the activity image at a 3:2 ratio, the title, formatted time, location, the price or a free
 * label, and the state description, clearing any field whose value is empty. A tap opens nothing
 * by itself: it passes the row's detail URL to an OnActionClickListener registered by the owner,
 * and is ignored while none is set.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.protocol.data.GetOfflineListResponse;
import com.fentavik.protocol.data.mode.OfflineInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class OfflineListAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * Receives the actDetailUrl of the tapped row exactly as stored in OfflineInfo, with no check
     * for null or empty.
     */
    public interface OnActionClickListener {
        void onActionClick(String actDetailUrl);
    }

    private OnActionClickListener listener;
    private Context context;
    /**
     * The filters start as empty strings, so requests made before any setter send empty values
     * rather than nulls.
     */
    private String province = "";
    private String city = "";
    private String actType = "";
    private String actState = "";
    /**
     * An inflater built from the constructor's context and used by onCreateViewHolder.
     */
    private LayoutInflater layoutInflater;

    private class OfflineViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemLayout;
        private ImageView image;
        private TextView title;
        private TextView time;
        private TextView address;
        private TextView price;
        private TextView state;

        public OfflineViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            image = (ImageView) view.findViewById(R.id.iv_offline_img);
            title = (TextView) view.findViewById(R.id.tv_offline_title);
            time = (TextView) view.findViewById(R.id.tv_offline_time);
            address = (TextView) view.findViewById(R.id.tv_offline_address);
            price = (TextView) view.findViewById(R.id.tv_offline_price);
            state = (TextView) view.findViewById(R.id.tv_offline_state);
        }
    }

    public OfflineListAdapter(Context context) {
        super(context, context.getResources().getString(R.string.no_data_tip));
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
    }

    public void setActType(String actType) {
        this.actType = actType;
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both values are replaced together. Passing null puts null into the next request's
     * parameters.
     */
    public void setLocation(String province, String city) {
        this.province = province;
        this.city = city;
    }

    public void setActState(String actState) {
        this.actState = actState;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final OfflineViewHolder offlineViewHolder = (OfflineViewHolder) viewHolder;
        final OfflineInfo info = (OfflineInfo) mDataList.get(position);
        if (null != info) {
            // keep the image at a 3:2 aspect ratio
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) offlineViewHolder.image.getLayoutParams();
            // The height follows from the width the layout gives, so the ratio only holds for a
            // fixed pixel width. For example, 300 px wide gives 300 * 2 / 3 = 200 px high.
            params.height = params.width * 2 / 3;
            offlineViewHolder.image.setLayoutParams(params);
            // With no image URL, nothing is loaded and the picture is cleared.
            if (!TextUtils.isEmpty(info.actImg)) {
                ImageLoader.getInstance().loadImage(info.actImg, offlineViewHolder.image);
            } else {
                offlineViewHolder.image.setImageDrawable(null);
            }
            if (!TextUtils.isEmpty(info.actTitle)) {
                offlineViewHolder.title.setText(info.actTitle);
            } else {
                offlineViewHolder.title.setText("");
            }
            if (!TextUtils.isEmpty(info.actTime)) {
                // actTime is filled into the offline_action_time format string.
                offlineViewHolder.time.setText(String.format(context.getResources().getString(R.string.offline_action_time), info.actTime));
            } else {
                offlineViewHolder.time.setText("");
            }
            // The address is shown when either part is non-empty, as the province, a space, then
            // the city.
            if (!TextUtils.isEmpty(info.province) || !TextUtils.isEmpty(info.city)) {
                offlineViewHolder.address.setText(info.province + " " + info.city);
            } else {
                offlineViewHolder.address.setText("");
            }
            // A price of exactly zero shows the free label. Any other value, negative included, is
            // shown as its number.
            if (0 == info.actPrice) {
                offlineViewHolder.price.setText(context.getResources().getString(R.string.free));
            } else {
                offlineViewHolder.price.setText(String.valueOf(info.actPrice));
            }
            if (!TextUtils.isEmpty(info.actStateDesc)) {
                offlineViewHolder.state.setText(info.actStateDesc);
            } else {
                offlineViewHolder.state.setText("");
            }
            // listener is read when the click happens, not when the row is bound, so a listener
            // set later still receives taps on rows already shown.
            offlineViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onActionClick(info.actDetailUrl);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.online_fragment_item_layout, viewGroup, false);
        return new OfflineViewHolder(view);
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetOfflineListResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().offlineListUrl;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse baseResponse, int pageIndex) {
        GetOfflineListResponse response = (GetOfflineListResponse) baseResponse;
        // A response with null data gives null, while an empty list is passed through as is.
        if (null != response && null != response.data) {
            return response.data;
        }
        return null;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        params.put("pageSize", "10");
        params.put("province", province);
        params.put("city", city);
        params.put("actType", actType);
        params.put("actState", actState);
    }
}
