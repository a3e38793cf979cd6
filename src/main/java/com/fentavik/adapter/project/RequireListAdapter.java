/*
 * Lists the requirements published by one enterprise in a paged RecyclerView. Each row shows the
 * requirement's name, invest type, invest money and a location built from province and city.
 * Tapping a row passes its id to the OnRequireClickListener the host set, with no effect while
 * none is set. The base class's hooks supply the requirement list endpoint and
 * GetRequiretListResponse as the parsed type. They also send a page size plus the enterprise id as
 * eId, and take the response data as rows.
 */
package com.fentavik.adapter.project;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.protocol.data.GetRequiretListResponse;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class RequireListAdapter extends MyRefreshRecyclerBaseAdapter {
    /**
     * Sent as eId on every list request.
     */
    private String enterpriseId;

    private Context context;
    private LayoutInflater inflater;
    private OnRequireClickListener listener;
    public RequireListAdapter(Context context, String eId) {
        super(context, context.getResources().getString(R.string.no_data_tip));
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.enterpriseId = eId;
    }

    /**
     * The listener is read when a row is tapped, not when it is bound, so replacing it also
     * affects rows already on screen.
     */
    public void setListener(OnRequireClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RequireViewHolder requireViewHolder = (RequireViewHolder) viewHolder;
        final GetRequiretListResponse.RequireSearchResultListInfo info = (GetRequiretListResponse.RequireSearchResultListInfo) mDataList.get(position);
        if (info != null) {
            if (!TextUtils.isEmpty(info.name)) {
                // Unlike the other fields, the title is only written when name is non-empty.
                requireViewHolder.titleView.setText(info.name);
            }
            if (!TextUtils.isEmpty(info.investType)) {
                requireViewHolder.categoryView.setText(info.investType);
            } else {
                requireViewHolder.categoryView.setText("");
            }
            // investMoney is shown exactly as the string from the response, without any
            // formatting.
            if (!TextUtils.isEmpty(info.investMoney)) {
                requireViewHolder.budgetView.setText(info.investMoney);
            } else {
                requireViewHolder.budgetView.setText("");
            }
            // Show "province city" only when both are present, otherwise whichever one exists
            if (TextUtils.isEmpty(info.province) || TextUtils.isEmpty(info.city)) {
                // For example, province Zhejiang with an empty city shows just Zhejiang, an empty
                // province with city Hangzhou shows Hangzhou, and both empty clears the text.
                if (!TextUtils.isEmpty(info.province)) {
                    requireViewHolder.locationView.setText(info.province);
                } else if (!TextUtils.isEmpty(info.city)) {
                    requireViewHolder.locationView.setText(info.city);
                } else {
                    requireViewHolder.locationView.setText("");
                }
            } else {
                // With both present, for example Zhejiang and Hangzhou, the view shows "Zhejiang
                // Hangzhou" with one space between.
                requireViewHolder.locationView.setText(info.province + " " + info.city);
            }
            requireViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Only the id leaves the adapter; the host decides what a tap opens.
                        listener.onItemClick(info.id);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the root gets RecyclerView layout
        // parameters and the RecyclerView attaches it.
        View view = inflater.inflate(R.layout.action_require_list_item, parent, false);
        RequireViewHolder viewHolder = new RequireViewHolder(view);
        return viewHolder;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetRequiretListResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().requireListUrl;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {
        ArrayList<GetRequiretListResponse.RequireSearchResultListInfo> data = null;
        GetRequiretListResponse requireListResponse = (GetRequiretListResponse) response;
        if (requireListResponse != null) {
            // A missing response yields null; otherwise data is passed through as it is, null or
            // empty included.
            data = requireListResponse.data;
        }
        return data;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> requestMap, int pageIndex) {
        // Asks for 10 rows per page; the page number itself is not added here, only its key is
        // named by onGetPageParameterKey.
        requestMap.put("pageSize", "10");
        requestMap.put("eId", enterpriseId);
    }

    /**
     * Finds the row container and the four text views once per inflated item so binding only sets
     * text and the listener.
     */
    private class RequireViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private TextView titleView;
        private TextView categoryView;
        private TextView budgetView;
        private TextView locationView;

        public RequireViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            titleView = (TextView) itemView.findViewById(R.id.tv_action_require_list_item_title);
            categoryView = (TextView) itemView.findViewById(R.id.tv_action_require_list_demand_category);
            budgetView = (TextView) itemView.findViewById(R.id.tv_action_require_list_item_Investment_budget);
            locationView = (TextView) itemView.findViewById(R.id.tv_action_require_list_item_location);
        }
    }

    public interface OnRequireClickListener {
        /**
         * Receives the id of the tapped requirement.
         */
        void onItemClick(int id);
    }
}
