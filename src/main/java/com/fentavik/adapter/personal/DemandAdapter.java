/*
 * Shows a paged list of a given user's demands with title, demand type name and budget, and opens
 * the shared results-and-demands detail screen on tap. The constructor builds a lookup from demand
 * type codes to display names out of TechCooperationOptions. Each bind turns the row's numeric
 * type into a string key for that lookup. Paging goes through the base adapter's overridden hooks,
 * which send the constructor's user id as personalUserId with every page.
 */
package com.fentavik.adapter.personal;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.R;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.dict.TechCooperationOptions;
import com.fentavik.protocol.data.DemandListResponse;
import com.fentavik.protocol.data.mode.DemandInfo;
import com.fentavik.utils.ClickUtil;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的需求页面Adapter
 */
public class DemandAdapter extends MyRefreshRecyclerBaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private String userId = "";

    private int pageCount ;
    /**
     * Keys are the entries of demandTypeIndexes and values are the matching entries of
     * demandTypes, so the two arrays are paired by position.
     */
    HashMap<String, String> demandTypeNames = new HashMap<String, String>();

    public DemandAdapter(Context context, String userId) {
        super(context, context.getResources().getString(R.string.no_data_tip));
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.userId = userId;
        pageCount = 0;
        // The loop length comes from demandTypes, so demandTypeIndexes needs at least as many
        // entries or the constructor throws ArrayIndexOutOfBoundsException; a repeated index keeps
        // the later name.
        for (int i = 0; i < TechCooperationOptions.demandTypes.length; i++) {
            demandTypeNames.put(TechCooperationOptions.demandTypeIndexes[i], TechCooperationOptions.demandTypes[i]);
        }
    }

    /**
     * 打开详情页
     */
    private void openDetail(int id) {
        Intent intent = new Intent();
        intent.putExtra("id", "" + id);
        // Type 1 is passed here, where AchievementAdapter passes 0 to the same activity; the id is
        // sent as a string.
        intent.putExtra("type", 1);
        intent.setClass(context, ResultsAndDemandsDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.personal_demand_item_layout, null, false);
        return new DemandHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DemandHolder demandHolder = (DemandHolder) holder;
        final DemandInfo info = (DemandInfo) mDataList.get(position);
        if (null != info) {
            if (!TextUtils.isEmpty(info.title)) {
                // With an empty title, or empty price below, the text view is cleared so it does
                // not keep the value from its previous bind.
                demandHolder.nameText.setText(info.title);
            } else {
                demandHolder.nameText.setText("");
            }
            // The numeric type becomes a string key, so a demandType of 3 looks up "3"; a type
            // missing from the map yields null.
            demandHolder.typeText.setText(demandTypeNames.get("" + info.demandType));
            if (!TextUtils.isEmpty(info.price)) {
                demandHolder.budgetText.setText(info.price);
            } else {
                demandHolder.budgetText.setText("");
            }

            // Rebinding replaces the listener, so a recycled holder opens the current row's id; a
            // tap for which ClickUtil.isFastClick() returns true does nothing.
            demandHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    openDetail(info.id);
                }
            });
        }
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {
        DemandListResponse res = (DemandListResponse) response;
        // res.data is returned unchanged, so an empty page reaches the base adapter as an empty
        // list and not as null.
        if (res != null) {
            return res.data;
        }
        return null;
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return DemandListResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().personalDemandListUrl;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        // Page size is fixed at ten, and the user id is sent even if it is empty.
        params.put("pageSize", "10");
        params.put("personalUserId", userId);
    }

    private class DemandHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView typeText;
        public TextView budgetText;
        public LinearLayout itemLayout;

        public DemandHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
            budgetText = (TextView) itemView.findViewById(R.id.tv_budget);
        }
    }
}
