/*
 * Lists service-mall entries in a paged RecyclerView on MyRefreshRecyclerBaseAdapter. The hooks
 * give the list URL and the response class, and read the data list of each
 * GetServiceMallListResponse. Requests use lower-case page keys and a fixed page size, with no
 * search term. Each row shows title, type, trade mode and maturity, writing "" for empty fields. A
 * tap starts TecDetailActivity with the item's id as a string and the type "tec".
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.activity.hall.TecDetailActivity;
import com.fentavik.protocol.data.GetServiceMallListResponse;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceMallAdapter extends MyRefreshRecyclerBaseAdapter {

    public ServiceMallAdapter(Context context) {
        super(context, context.getResources().getString(R.string.no_data_tip));
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().serviceMallListUrl;
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetServiceMallListResponse.class;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {

        // A null response leaves this null; a non-null list is returned as is, so both missing
        // cases give null.
        ArrayList<GetServiceMallListResponse.ServiceMallInfo> serviceMallList = null;
        if (response != null) {
            serviceMallList = ((GetServiceMallListResponse) response).data;
        }

        if (serviceMallList != null) {
            return serviceMallList;
        }

        return null;
    }

    @Override
    public String onGetPageParameterKey() {
        // This list names its paging keys in lower case, "pageindex" here and "pagesize" below,
        // not "pageIndex" as the other adapters do.
        return "pageindex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        // Only the page size is added; the page number comes through the key above.
        params.put("pagesize", "10");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching keeps the layout's own params, and
        // RecyclerView adds the view itself.
        View view = mInflater.inflate(R.layout.service_mall_list_item, parent, false);

        return new ServiceMallViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServiceMallViewHolder serviceMallViewHolder = (ServiceMallViewHolder) holder;
        final GetServiceMallListResponse.ServiceMallInfo item =
                (GetServiceMallListResponse.ServiceMallInfo) mDataList.get(position);

        // A null entry leaves the holder's views as they were.
        if (item == null) {
            return;
        }

        // Empty text is replaced by "" instead of being skipped, so a recycled holder never shows
        // the previous item's value; the fields below follow the same rule.
        if (!TextUtils.isEmpty(item.title)) {
            serviceMallViewHolder.titleView.setText(item.title);
        } else {
            serviceMallViewHolder.titleView.setText("");
        }

        if (!TextUtils.isEmpty(item.leixing)) {
            serviceMallViewHolder.typeView.setText(item.leixing);
        } else {
            serviceMallViewHolder.typeView.setText("");
        }

        // Both jiaoyifangshi and its name are null-checked.
        if (item.jiaoyifangshi != null && !TextUtils.isEmpty(item.jiaoyifangshi.name)) {
            serviceMallViewHolder.tradeView.setText(item.jiaoyifangshi.name);
        } else {
            serviceMallViewHolder.tradeView.setText("");
        }

        if (!TextUtils.isEmpty(item.mature)) {
            serviceMallViewHolder.matureView.setText(item.mature);
        } else {
            serviceMallViewHolder.matureView.setText("");
        }

        // The listener captures this row's item; its id is turned into text with "" before it goes
        // into the extra.
        serviceMallViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tecDetailIntent = new Intent();
                tecDetailIntent.setClass(mContext, TecDetailActivity.class);
                tecDetailIntent.putExtra("com.fentavik.tecId", "" + item.id);
                tecDetailIntent.putExtra("com.fentavik.tecType", "tec");
                mContext.startActivity(tecDetailIntent);
            }
        });
    }

    /**
     * Holds the row's views, found once when the holder is created.
     */
    private class ServiceMallViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private TextView titleView;
        private TextView typeView;
        private TextView tradeView;
        private TextView matureView;

        public ServiceMallViewHolder(View view) {
            super(view);

            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            titleView = (TextView) view.findViewById(R.id.tv_service_mall_list_item_title);
            typeView = (TextView) view.findViewById(R.id.tv_service_mall_list_item_leixing);
            tradeView = (TextView) view.findViewById(R.id.tv_service_mall_list_item_jiaoyifangshi);
            matureView = (TextView) view.findViewById(R.id.tv_service_mall_list_item_mature);
        }
    }
}
