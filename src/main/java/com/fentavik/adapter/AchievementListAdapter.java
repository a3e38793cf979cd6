/*
 * Lists one college user's achievements in a paged, refreshable RecyclerView and opens a detail
 * screen when a row is tapped. The overridden hooks supply the request URL, the response class,
 * the request parameters and the page-number key. onRefreshData pulls the row list out of a parsed
 * response. Rows are then bound from mDataList, one AchievementViewHolder per item.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.protocol.data.AchievementListResponse;
import com.fentavik.protocol.data.mode.AchievementInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.fentavik.viewholder.AchievementViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class AchievementListAdapter extends MyRefreshRecyclerBaseAdapter {
    /**
     * Sent as collegeUserId with every page request, so only this user's achievements are listed.
     */
    private String userId;

    public AchievementListAdapter(Context context, String userId) {
        super(context, context.getString(R.string.no_data_tip));

        this.userId = userId;
    }

    /**
     * Sends the id as a string, type 0 and the whole AchievementInfo under com.fentavik.content to
     * the detail screen.
     */
    private void openAchievementDetail(AchievementInfo cInfo) {
        Intent intent = new Intent(mContext, ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", "" + cInfo.id);
        intent.putExtra("type", 0);
        intent.putExtra("com.fentavik.content", cInfo);
        mContext.startActivity(intent);
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> p, int pageIndex) {
        // pageIndex is unused here; only a fixed page size of 10 and the user filter are set.
        p.put("pageSize", "10");
        p.put("collegeUserId", userId);
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().collegeAchievementListUrl;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return AchievementListResponse.class;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {
        // Returns the response's data list as it is, which may be null or empty; a null response
        // also gives null.
        AchievementListResponse listResponse = (AchievementListResponse) response;

        if (listResponse != null) {
            return listResponse.data;
        }

        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View achievement = mInflater.inflate(R.layout.res_achievement_item_layout, null, false);

        return new AchievementViewHolder(achievement);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AchievementInfo cInfo = (AchievementInfo) mDataList.get(position);

        // A null entry binds nothing, so the holder keeps whatever texts and listener it had.
        if (cInfo != null) {
            AchievementViewHolder aViewHolder = (AchievementViewHolder) holder;

            // The listener is rebuilt on each bind and captures this row's item, so a recycled
            // holder opens the item it currently shows.
            aViewHolder.touchArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAchievementDetail(cInfo);
                }
            });
            aViewHolder.titleText.setText(cInfo.title);
            aViewHolder.maturityText.setText(cInfo.maturityDesc);
            aViewHolder.typeText.setText(cInfo.patentTypeDesc);
            aViewHolder.industryText.setText(cInfo.industry);
        }
    }
}
