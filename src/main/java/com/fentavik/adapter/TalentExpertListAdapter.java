/*
 * Shows a paged list of experts linked to one talent record, using the same item layout and
 * ExpertViewHolder as ExpertListAdapter. onSetRequestParams sends talentId as rencaiid with a page
 * size of 10. Binding fills photo, optional address, name and research direction. A tap always
 * opens TalentExpertDetailActivity with the expert's type, user id and the item.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.activity.TalentExpertDetailActivity;
import com.fentavik.protocol.data.ResExpertResponse;
import com.fentavik.protocol.data.mode.ResExpertInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.fentavik.viewholder.ExpertViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description:
 * 人才专家列表
 */

public class TalentExpertListAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * Identifies whose experts are requested; starts at 0.
     */
    private int talentId = 0;

    public TalentExpertListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    /**
     * Unlike ExpertListAdapter, expertType does not choose the screen here; it is only passed
     * along as the type extra.
     */
    private void openTalentExpertDetail(ResExpertInfo temp) {
        Intent intent = new Intent();
        intent.putExtra("type", temp.expertType);
        intent.putExtra("id", temp.expertUserId);
        intent.putExtra("com.fentavik.content", temp);
        intent.setClass(mContext, TalentExpertDetailActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes each entry is a ResExpertInfo; a null entry leaves the recycled row
        // unchanged.
        final ResExpertInfo temp = (ResExpertInfo) mDataList.get(position);
        if (temp != null) {
            ExpertViewHolder viewHolder = (ExpertViewHolder) holder;
            ImageLoader.getInstance().loadFaceImage(temp.facePhoto, viewHolder.photo);
            // The address line is hidden only when both province and city are empty; otherwise it
            // shows "province city", e.g. "P C".
            if (TextUtils.isEmpty(temp.province) && TextUtils.isEmpty(temp.city)) {
                viewHolder.addressText.setVisibility(View.GONE);
            } else {
                viewHolder.addressText.setVisibility(View.VISIBLE);
                viewHolder.addressText.setText(temp.province + " " + temp.city);
            }
            // Uses the research-direction caption, where ExpertListAdapter uses the research-field
            // caption in the same view.
            viewHolder.workFieldText.setText(mContext.getResources().getString(R.string.research_direction_colon));
            viewHolder.nameText.setText(temp.showName);
            viewHolder.worksText.setText(temp.subject);
            // The listener is replaced on each bind so the click opens the expert now shown.
            viewHolder.touchArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openTalentExpertDetail(temp);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.experts_list_item, null, false);
        return new ExpertViewHolder(view);
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().getTalentExpertList;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        params.put("pageSize", "10");
        // The int id is converted to text, e.g. 0 becomes "0"; the page number goes under the key
        // from onGetPageParameterKey.
        params.put("rencaiid", talentId + "");
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return ResExpertResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        // A null response yields null; otherwise the response's data list.
        ResExpertResponse r = (ResExpertResponse) response;
        if (r != null) {
            return r.data;
        }
        return null;
    }
}
