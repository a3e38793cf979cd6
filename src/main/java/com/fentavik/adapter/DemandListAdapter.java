/*
 * Shows a paged list of technology demands filtered by industry sector and cooperation type. The
 * two select methods map a picker position to a code from IndustryCodeTable or
 * TechCooperationOptions. onSetRequestParams sends those codes with a page size of 10 to the
 * demand endpoint. Each row shows region, title, price and industry, and a tap opens
 * ResultsAndDemandsDetailActivity with the item's id, a type flag of 1 and the item itself.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.dict.IndustryCodeTable;
import com.fentavik.dict.TechCooperationOptions;
import com.fentavik.protocol.data.DemandListResponse;
import com.fentavik.protocol.data.mode.DemandInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class DemandListAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * Sector code sent as industryType; null until selectIndustryType is called.
     */
    private String industryType;
    /**
     * Cooperation type code sent as DemandType; null until selectDemandType is called.
     */
    private String demandType;

    public void selectIndustryType(int pos) {
        industryType = IndustryCodeTable.sectorCodes[pos];
    }


    /**
     * pos must lie inside TechCooperationOptions.cooperationTypeIndexes or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public void selectDemandType(int pos) {
        demandType = TechCooperationOptions.cooperationTypeIndexes[pos];
    }

    private void openDemandDetail(DemandInfo demandInfo) {
        Intent intent = new Intent(mContext, ResultsAndDemandsDetailActivity.class);
        // The id is turned into a String, e.g. 42 becomes "42", and sent alongside the whole
        // DemandInfo object.
        intent.putExtra("id", demandInfo.id + "");
        // The same detail activity is opened with a type extra; this adapter always sends 1.
        intent.putExtra("type", 1);
        intent.putExtra("com.fentavik.content", demandInfo);
        mContext.startActivity(intent);
    }

    public DemandListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    public class DemandViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView title;
        public TextView address;
        public TextView price;
        public TextView industry;

        public DemandViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.touch_helper_item);
            title = (TextView) itemView.findViewById(R.id.tv_demands_list_title);
            address = (TextView) itemView.findViewById(R.id.tv_demands_list_adress);
            price = (TextView) itemView.findViewById(R.id.tv_demands_list_price);
            industry = (TextView) itemView.findViewById(R.id.tv_industry);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes each entry is a DemandInfo; a null entry leaves the recycled row
        // showing its previous contents.
        final DemandInfo demandInfo = (DemandInfo) mDataList.get(position);
        if (demandInfo != null) {
            DemandViewHolder viewHolder = (DemandViewHolder) holder;
            viewHolder.address.setText(demandInfo.province + " " + demandInfo.city);
            viewHolder.title.setText(demandInfo.title);
            // The price 面议 is shown as is; any other value gets a ¥ prefix, e.g. "500" shows as
            // "¥500".
            if ("面议".equals(demandInfo.price)) {
                viewHolder.price.setText(demandInfo.price);
            } else {
                viewHolder.price.setText("¥" + demandInfo.price);
            }
            viewHolder.industry.setText(demandInfo.industry);
            // The listener is replaced on every bind so a recycled row opens the demand it now
            // shows.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDemandDetail(demandInfo);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Null root: the item's own layout_ attributes are not resolved against a parent at
        // inflate time.
        View view = mInflater.inflate(R.layout.demands_list_item, null, false);
        return new DemandViewHolder(view);
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().getDemandOrResults;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        params.put("pageSize", "10");
        params.put("industryType", industryType);
        // The key is sent exactly as DemandType, capitalised unlike the other keys.
        params.put("DemandType", demandType);
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return DemandListResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        // A null response yields null; otherwise the response's data list is returned as the
        // page's rows.
        DemandListResponse r = (DemandListResponse) response;
        if (r != null) {
            return r.data;
        }
        return null;
    }
}
