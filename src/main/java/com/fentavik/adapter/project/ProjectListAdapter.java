/*
 * Lists the projects for one enterprise id, filtered by a keyword, in a paged RecyclerView. Each
 * row shows the project's name, industry, patent type and transfer type. A tap starts no screen
 * here; it passes the project's id to the OnProjectClickListener the host sets, and does nothing
 * while none is set. The base class's hooks give the project list endpoint and
 * GetProjectListResponse as the parsed type. They also send a page size, the keyword and the
 * enterprise id as parameters, and take the response's data as rows.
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
import com.fentavik.protocol.data.GetProjectListResponse;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ProjectListAdapter extends MyRefreshRecyclerBaseAdapter {
    private String enterpriseId;
    /**
     * Starts empty, then the constructor replaces it with the passed keyword; it is sent as
     * knumber on every request.
     */
    private String keyword = "";

    private Context context;
    private LayoutInflater inflater;
    private OnProjectClickListener listener;

    public ProjectListAdapter(Context context, String eId, String keyword) {
        super(context, context.getResources().getString(R.string.no_data_tip));
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.enterpriseId = eId;
        this.keyword = keyword;
    }

    /**
     * Each click reads this field when the tap happens, so a listener set after rows are bound
     * still receives their clicks.
     */
    public void setListener(OnProjectClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ProjectViewHolder projectViewHolder = (ProjectViewHolder) viewHolder;
        final GetProjectListResponse.ProjectInfo info = (GetProjectListResponse.ProjectInfo) mDataList.get(position);
        if (info != null) {
            // Every text field falls back to empty text so a recycled row shows nothing from the
            // project it held before.
            if (!TextUtils.isEmpty(info.name)) {
                projectViewHolder.titleView.setText(info.name);
            } else {
                projectViewHolder.titleView.setText("");
            }
            if (!TextUtils.isEmpty(info.industryTypeDesc)) {
                projectViewHolder.industryView.setText(info.industryTypeDesc);
            } else {
                projectViewHolder.industryView.setText("");
            }
            if (!TextUtils.isEmpty(info.patentType)) {
                // technologyView displays patentType, and maturityView below displays
                // transferType.
                projectViewHolder.technologyView.setText(info.patentType);
            } else {
                projectViewHolder.technologyView.setText("");
            }
            projectViewHolder.maturityView.setText(TextUtils.isEmpty(info.transferType) ? "" : info.transferType);
            projectViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // info is captured when the listener is created, so a tap reports the id
                        // of the project bound to that row at the time.
                        listener.onItemClick(info.id);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.action_project_list_item, parent, false);
        ProjectViewHolder viewHolder = new ProjectViewHolder(view);
        return viewHolder;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetProjectListResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().projectListUrl;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {
        ArrayList<GetProjectListResponse.ProjectInfo> data = null;
        GetProjectListResponse projectListResponse = (GetProjectListResponse) response;
        if (projectListResponse != null) {
            // A null response gives null; otherwise its data list is passed through unchanged,
            // whether null, empty or full.
            data = projectListResponse.data;
        }
        return data;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> requestMap, int pageIndex) {
        requestMap.put("pageSize", "10");
        // With an empty keyword the request still carries the knumber key, with an empty value.
        requestMap.put("knumber", keyword);
        requestMap.put("eId", enterpriseId);
    }

    /**
     * Finds the row container and the four text views once per inflated item so binding only sets
     * text and the listener.
     */
    private class ProjectViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private TextView titleView;
        private TextView industryView;
        private TextView technologyView;
        private TextView maturityView;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            titleView = (TextView) itemView.findViewById(R.id.tv_action_project_list_item_title);
            industryView = (TextView) itemView.findViewById(R.id.tv_action_project_list_item_industry_classification);
            technologyView = (TextView) itemView.findViewById(R.id.tv_action_project_list_item_technology_type);
            maturityView = (TextView) itemView.findViewById(R.id.tv_action_project_list_item_maturity);
        }
    }

    public interface OnProjectClickListener {
        /**
         * Receives the id of the tapped project.
         */
        void onItemClick(int id);
    }
}
